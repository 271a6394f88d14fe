package ir.melverex.jomlak;

import ir.melverex.jomlak.adapter.CommentAdapter;

import org.json.JSONException;

/**
 * <h1>EditCommentCallback Class</h1>
 *
 * The EditCommentCallback Class is an Action to
 * happen on CommentActivity after
 * editing a comment.
 */
final class EditCommentCallback implements CommentAdapter.TextCallback {
    /**
     * the SendClickListener that sent the edit.
     */
    private SendClickListener listener;

    /**
     * this is the constructor that
     * receives a listener to the activity.
     *
     * @param listener the SendClickListener that sent the edit.
     */
    EditCommentCallback(SendClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * this passes the result of the edit request to the activity's editListener.
     *
     * @param msg result text of the edit request.
     */
    @Override
    public final void accept(String msg) {
        try {
            // editListener is read when the result arrives, so it reaches whichever callback the
            // latest onEdit installed.
            listener.activity.editListener.accept(msg);
        } catch (JSONException e) {
            // A JSONException from the adapter's callback is logged and reported, not rethrown.
            e.printStackTrace();
            listener.activity.appHelper.ErrorHandler("CommentActivity , edit_Comment", e.toString());
        }
    }
    
}
