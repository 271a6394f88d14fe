package ir.melverex.jomlak;

/**
 * Re-sends the same search after the delay, with the retry count raised by one.
 */
final class SearchHashtagsRetry implements Runnable {
    private SearchHashtagsCallback owner;

    SearchHashtagsRetry(SearchHashtagsCallback instance) {
        owner = instance;
    }

    @Override
    public final void run() {
        SearchHashtagsCallback this_ = owner;
        this_.this$0.searchHashtags(this_.val$query, this_.val$page, this_.val$callback, this_.val$retryCount + 1);
    }
}
