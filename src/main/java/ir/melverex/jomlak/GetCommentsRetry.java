/*
 * Fetches the same id and page again for the same listener, with the retry count raised by one.
 */
package ir.melverex.jomlak;

final class GetCommentsRetry implements Runnable {
    private GetCommentsCallback owner;
    GetCommentsRetry(GetCommentsCallback owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.owner.fetchComments(owner.jomlakId,owner.page,owner.listener,owner.retryCount+1);
    }
}
