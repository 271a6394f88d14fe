/*
 * Posted by SearchJomlaksCallback after a timeout. It keeps only that callback and reads query,
 * page, listener and count from it when run executes.
 */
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
        callback.manager.searchJomlaks(callback.query, callback.page, callback.callback, callback.retryCount + 1);
    }
}
