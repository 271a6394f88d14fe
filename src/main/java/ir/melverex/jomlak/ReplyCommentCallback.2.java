package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply-to-comment response. It keeps the comment id and text so that a timed-out
 * reply can be repeated unchanged.
 */
final class ReplyCommentCallback implements FutureCallback {
    final JomlakManager owner;
    final JomlakManager.JsonCallback callback;
    final int retryCount;
    final String commentId;
    final String text;
    ReplyCommentCallback(JomlakManager owner, JomlakManager.JsonCallback callback, int retryCount, String commentId, String text) {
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
