package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import java.util.concurrent.TimeoutException;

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

    /**
     * Handles the reply-to-comment response. It keeps the comment id and text so that a timed-out
     * reply can be repeated unchanged.
     */
    static final class Response implements FutureCallback {
        final JomlakManager owner;
        final JomlakManager.JsonCallback callback;
        final int retryCount;
        final String commentId;
        final String text;
        Response(JomlakManager owner, JomlakManager.JsonCallback callback, int retryCount, String commentId, String text) {
            this.owner = owner;
            this.callback = callback;
            this.retryCount = retryCount;
            this.commentId = commentId;
            this.text = text;
        }
        @Override
        public final void onCompleted(Exception e, Object result) {

            final String res = (String) result;
            try {
                if (e == null && res != null) {
                    JSONObject jObject = new JSONObject(res);
                    // handleServerResponse sees every parsed reply before Status is read. A false Status ends
                    // here without calling back.
                    owner.handleServerResponse(jObject);
                    if (jObject.getBoolean("Status")) {
                        callback.onJsonResult(jObject.getJSONObject("newComment"));
                    }

                } else if ((retryCount < 3) && (e instanceof TimeoutException)) {
                    owner.handler.postDelayed(new ReplyCommentRetry(this), 2000);
                } else {
                    owner.showDebug("مشکل 001");
                }
            }
            catch (JSONException ex) {
                owner.ErrorHandler("NitroHelper , ReplyComment ", "" + ex.toString(), ("  Result : " + res));
            }
        }
    }
}
