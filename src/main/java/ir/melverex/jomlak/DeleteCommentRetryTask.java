/*
 * Retry step for comment deletion: dismisses the current dialog, then calls deleteComment with the
 * stored comment id, flag and listener and one more retry.
 */
package ir.melverex.jomlak;

final class DeleteCommentRetryTask implements Runnable {
    private DeleteCommentCallback owner;

    DeleteCommentRetryTask(DeleteCommentCallback deletecommentcallback) {
        owner = deletecommentcallback;
    }

    @Override
    public final void run() {
        owner.dialog.dismiss();
        owner.manager.deleteComment(owner.commentId, owner.flag, owner.listener, 1 + owner.retryCount);
    }
}
