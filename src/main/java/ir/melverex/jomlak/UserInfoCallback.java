/*
 * Delivers the reply to a user-info request for one user id to a listener. Parsed replies go
 * through handleServerResponse, then reach the listener as JSON or as the Message text depending
 * on Status. A timeout with attempt below three posts UserInfoRetry after a short delay. Other
 * failures log a debug message and send a fixed text, and parse errors are logged with the raw
 * result.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback implements FutureCallback {
    final String userId;
    final NitroBase.ResponseListener callback;
    final int attempt;
    final JomlakManager owner;

    UserInfoCallback(JomlakManager manager, NitroBase.ResponseListener responseListener, int attemptCount, String id) {
        this.owner = manager;
        this.callback = responseListener;
        this.attempt = attemptCount;
        this.userId = id;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        String resultString = (String) result;
        try {
            if (e == null && resultString != null) {
                JSONObject jsonObject = new JSONObject(resultString.toString());
                owner.handleServerResponse(jsonObject);
                if (jsonObject.getBoolean("Status")) {
                    callback.onJsonResponse(jsonObject);
                } else {
                    callback.onTextResponse(jsonObject.getString("Message"));
                }
            } else if (attempt < 3 && e instanceof TimeoutException) {
                owner.handler.postDelayed(new UserInfoRetry(this), 20);
            } else {
                owner.showDebug("مشکل 001");
                callback.onTextResponse("عدم اتصال به سرور");
            }
        } catch (JSONException je) {
            owner.ErrorHandler("NitroHelper , getUserInfo ", je.toString() + "", "  Result : " + resultString);
            callback.onTextResponse("مشکل در پردازش اطلاعات");
        }
    }
}
