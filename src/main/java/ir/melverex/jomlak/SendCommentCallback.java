package ir.melverex.jomlak;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>SendCommentCallback Class</h1>
 *
 * The SendCommentCallback Class is an Action to
 * happen on CommentActivity after
 * sending a comment.
 */
final class SendCommentCallback implements JomlakManager.JsonCallback {
    /**
     * the SendClickListener that sent the comment.
     */
    private SendClickListener listener;
    
    /**
     * this is the constructor that
     * receives a listener to the activity.
     *
     * @param listener the SendClickListener that sent the comment.
     */
    SendCommentCallback(SendClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * this function receives the result json of the send request.
     * in this function we use addComment Function of the activity to add the sent comment.
     *
     * @param obj comment that is a json object to be shown as new comment.
     */
    @Override
    final public void onJsonResult(JSONObject obj) {
        try {
            // Index 0 puts a sent comment first, while loaded pages append at getItemCount().
            listener.activity.addComment(0, obj);
        } catch (JSONException e) {
            e.printStackTrace();
            // The error is logged and reported here, not rethrown.
            listener.activity.appHelper.ErrorHandler("CommentActivity , send_Comment", e.toString());
        }
    }
    
}
