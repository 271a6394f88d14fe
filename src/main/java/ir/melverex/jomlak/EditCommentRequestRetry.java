/*
 * Posted 20 ms after a timed-out comment edit, it calls editComment with the same id, content and
 * callback and retry + 1; there is no dialog to dismiss.
 */
package ir.melverex.jomlak;

final class EditCommentRequestRetry implements Runnable {
    EditCommentRequestRetry(EditCommentRequestCallback owner) {
        this.owner = owner;
    }

    private EditCommentRequestCallback owner;

    @Override
    public final void run() {
        this.owner.manager.editComment(this.owner.commentId, this.owner.content, this.owner.callback, this.owner.retry + 1);
    }
}
