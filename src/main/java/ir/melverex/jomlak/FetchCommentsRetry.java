/*
 * Runnable that calls fetchComments again with the GetCommentsCallback's jomlakId, page and
 * listener, and retryCount plus one.
 */
package ir.melverex.jomlak;

final class FetchCommentsRetry implements Runnable {
    private GetCommentsCallback owner;

    FetchCommentsRetry(GetCommentsCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.fetchComments(owner.jomlakId, owner.page, owner.listener, owner.retryCount + 1);
    }
}
