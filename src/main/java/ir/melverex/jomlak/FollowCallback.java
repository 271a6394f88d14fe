/*
 * Handles the reply to a follow or unfollow request. After handleServerResponse sees a parsed
 * reply, the StatusCallback gets mFollow and FollowersCount, but only if mFollow is present. A
 * timeout below three attempts posts FollowRetry, which resends the same user id and follow flag.
 * Other failures go to showDebug and parse errors to ErrorHandler, with no callback call.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class FollowCallback implements FutureCallback {
    final String userId;
    /**
     * Requested follow state, kept for the retry; the callback receives the state the server
     * returns in mFollow instead.
     */
    final Boolean follow;
    final JomlakManager.StatusCallback callback;
    final int attempt;
    final JomlakManager owner;

    FollowCallback(JomlakManager manager, JomlakManager.StatusCallback statusCallback, int attemptCount, String id, Boolean followStatus) {
        this.owner = manager;
        this.callback = statusCallback;
        this.attempt = attemptCount;
        this.userId = id;
        this.follow = followStatus;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        String resultString = (String) result;
        try {
            if (e == null && resultString != null) {
                JSONObject jsonObject = new JSONObject(resultString.toString());
                owner.handleServerResponse(jsonObject);
                if (jsonObject.has("mFollow")) {
                    callback.onStatusChanged(jsonObject.getBoolean("mFollow"), jsonObject.getInt("FollowersCount"));
                }
            } else if (attempt < 3 && e instanceof TimeoutException) {
                owner.handler.postDelayed(new FollowRetry(this), 20);
            } else {
                owner.showDebug("مشکل 001");
            }
        } catch (JSONException je) {
            owner.ErrorHandler("NitroHelper , setFollowUser ", je.toString() + "", "  Result : " + resultString);
        }
    }
}
