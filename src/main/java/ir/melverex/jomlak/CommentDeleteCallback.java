package ir.melverex.jomlak;

import ir.melverex.jomlak.model.Comment;
import ir.melverex.nitro.NitroBase;

/**
 * <h1>CommentDeleteCallback Class</h1>
 *
 * The CommentDeleteCallback Class is an Action to
 * happen on CommentActivity after
 * deleting a comment.
 */
final class CommentDeleteCallback implements NitroBase.ActionListener {
    
    /**
     * the CommentItemListener that started the deletion.
     */
    private CommentItemListener listener;
    /**
     * this shows comment that should be deleted.
     */
    private Comment comment;
    
    /**
     * this is the constructor that
     * receives a listener to the activity
     * and the deleted comment saved in `comment` .
     *
     * @param listener listener that is used in itemAdapter.
     * @param comment  the deleted comment.
     */
    CommentDeleteCallback(CommentItemListener listener, Comment comment) {
        this.listener = listener;
        this.comment = comment;
    }
    
    /**
     * this overrides a function from a callback.
     * in this function we remove the deleted comment from commentsAdapter.
     */
    @Override
    public final void onSuccess() {
        // Rows are matched by id, so the right comment is removed even if positions shifted while
        // the request ran.
        for (int i = 0; i < listener.activity.commentsAdapter.getItemCount(); i++) {
            try {
                if (listener.activity.commentsAdapter.getComment(i).getId().equals(comment.getId())) {
                    listener.activity.commentsAdapter.removeComment(i);
                    listener.activity.mixAdapter.notifyDataSetChanged();
                }
            } catch (Exception E) {
                // A failure at one index is logged, and the scan continues.
                E.printStackTrace();
            }
        }
    }
    
    /**
     * nothing is done on failure.
     */
    @Override
    public final void onFailure() {
    
    }
}
