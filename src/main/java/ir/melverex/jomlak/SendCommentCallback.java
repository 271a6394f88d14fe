package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import java.util.concurrent.TimeoutException;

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

    /**
     * Handles the send-comment reply. It keeps the request arguments so that a timed-out send can be
     * repeated unchanged.
     */
    static final class Response implements FutureCallback {
        final JomlakManager owner;
        final JomlakManager.JsonCallback callback;
        final int retryCount;
        final String jomlakId;
        final String text;
        Response(JomlakManager owner, JomlakManager.JsonCallback callback, int retryCount, String jomlakId, String text) {
            this.owner = owner;
            this.callback = callback;
            this.retryCount = retryCount;
            this.jomlakId = jomlakId;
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
                    owner.handler.postDelayed(new SendCommentRetry(this), 2000);
                } else {
                    owner.showDebug("مشکل 001");
                }
            }
            catch (JSONException ex) {
                owner.ErrorHandler("NitroHelper , send_Comment ", "" + ex.toString(), ("  Result : " + res));
            }
        }
    }
}
