package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the send-comment reply. It keeps the request arguments so that a timed-out send can be
 * repeated unchanged.
 */
final class SendCommentCallback implements FutureCallback {
    final JomlakManager owner;
    final JomlakManager.JsonCallback callback;
    final int retryCount;
    final String jomlakId;
    final String text;
    SendCommentCallback(JomlakManager owner, JomlakManager.JsonCallback callback, int retryCount, String jomlakId, String text) {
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
