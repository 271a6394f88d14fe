/*
 * Handles the reply to a like toggle on the item identified by jomlakId. handleServerResponse sees
 * every parsed reply, and the ToggleCallback hears myLike and LikeCount only when myLike is
 * present. Timeouts below three attempts post LikeJomlakRetry after a short delay. Other failures
 * or parse errors reach only showDebug or ErrorHandler, so the callback can go uncalled.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class LikeJomlakCallback implements FutureCallback {
    final String jomlakId;
    final Boolean like;
    final JomlakManager.ToggleCallback callback;
    final int attempt;
    final JomlakManager owner;

    LikeJomlakCallback(JomlakManager manager, JomlakManager.ToggleCallback toggleCallback, int attemptCount, String id, Boolean likeStatus) {
        this.owner = manager;
        this.callback = toggleCallback;
        this.attempt = attemptCount;
        this.jomlakId = id;
        this.like = likeStatus;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        String resultString = (String) result;
        try {
            if (e == null && resultString != null) {
                JSONObject jsonObject = new JSONObject(resultString.toString());
                owner.handleServerResponse(jsonObject);
                if (jsonObject.has("myLike")) {
                    callback.onToggled(jsonObject.getBoolean("myLike"), jsonObject.getInt("LikeCount"));
                }
            } else if (attempt < 3 && e instanceof TimeoutException) {
                owner.handler.postDelayed(new LikeJomlakRetry(this), 20);
            } else {
                owner.showDebug("مشکل 001");
            }
        } catch (JSONException je) {
            owner.ErrorHandler("NitroHelper , LikeJomlak ", je.toString() + "", "  Result : " + resultString);
        }
    }
}
