/*
 * Posts the same comment text for the same id again, reusing the stored callback and raising the
 * retry count by one.
 */
package ir.melverex.jomlak;

final class SendCommentRetry implements Runnable {
    private SendCommentCallback.Response owner;
    SendCommentRetry(SendCommentCallback.Response owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.owner.sendComment(owner.jomlakId, owner.text,owner.callback,owner.retryCount + 1);
    }
}
