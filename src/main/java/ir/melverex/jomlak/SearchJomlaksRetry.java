package ir.melverex.jomlak;

/**
 * Re-runs searchJomlaks with the stored query and page, and the count plus one.
 */
final class SearchJomlaksRetry implements Runnable {
    private SearchJomlaksCallback callback;

    SearchJomlaksRetry(SearchJomlaksCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        SearchJomlaksCallback this_ = callback;
        this_.this$0.searchJomlaks(this_.val$query, this_.val$page, this_.val$callback, this_.val$retryCount + 1);
    }
}
