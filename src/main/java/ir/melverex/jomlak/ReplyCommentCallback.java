package ir.melverex.jomlak;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ReplyCommentCallback Class</h1>
 *
 * The ReplyCommentCallback Class is an Action to
 * happen on CommentActivity after
 * replying a comment.
 */
final class ReplyCommentCallback implements JomlakManager.JsonCallback {
    /**
     * the SendClickListener that sent the reply.
     */
    private SendClickListener listener;

    /**
     * this is the constructor that
     * receives a listener to the activity.
     *
     * @param listener the SendClickListener that sent the reply.
     */
    ReplyCommentCallback(SendClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * this function receives the result json of the reply request.
     * in this function we use addComment Function of the activity to add the replied comment.
     *
     * @param obj comment that is a json object to be shown as new reply.
     */
    @Override
    final public void onJsonResult(JSONObject obj) {
        try {
            // Index 0 inserts the reply at the start of commentsAdapter.
            listener.activity.addComment(0, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            // The error is logged and reported here, not rethrown.
            listener.activity.appHelper.ErrorHandler("CommentActivity , ReplyComment", e.toString());
        }
    }
    
}
