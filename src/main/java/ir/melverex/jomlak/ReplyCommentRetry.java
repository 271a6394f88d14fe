/*
 * Sends the same reply text for the same comment again, with the stored callback and the retry
 * count raised by one.
 */
package ir.melverex.jomlak;

final class ReplyCommentRetry implements Runnable {
    private ReplyCommentCallback.Response owner;
    ReplyCommentRetry(ReplyCommentCallback.Response owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.owner.replyComment(owner.commentId,owner.text,owner.callback,owner.retryCount+1);
    }
}
