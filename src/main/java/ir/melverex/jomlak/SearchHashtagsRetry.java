/*
 * Posted on a handler by SearchHashtagsCallback after a timeout. Every request value is read from
 * that callback when run executes, so nothing else is stored.
 */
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
        owner.manager.searchHashtags(owner.query, owner.page, owner.callback, owner.retryCount + 1);
    }
}
