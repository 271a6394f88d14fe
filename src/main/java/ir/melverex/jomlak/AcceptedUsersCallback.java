/*
 * Turns one completed request into a listener call. A parsed reply goes to the manager first and
 * is then reported as JSON or as its Message text. A timeout posts an AcceptedUsersRetry that
 * calls fetchAcceptedUsers again, and every other outcome reports a fixed error text.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class AcceptedUsersCallback implements FutureCallback {
    final NitroBase.ResponseListener callback;
    /**
     * Number of retries already made for this request; each retry passes attempt plus one.
     */
    final int attempt;
    final JomlakManager owner;

    AcceptedUsersCallback(JomlakManager manager, NitroBase.ResponseListener responseListener, int attemptCount) {
        this.owner = manager;
        this.callback = responseListener;
        this.attempt = attemptCount;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        String resultString = (String) result;
        try {
            if (e == null && resultString != null) {
                JSONObject jsonObject = new JSONObject(resultString.toString());
                // handleServerResponse runs on every parsed reply before the listener is told.
                owner.handleServerResponse(jsonObject);
                if (jsonObject.getBoolean("Status")) {
                    callback.onJsonResponse(jsonObject);
                } else {
                    callback.onTextResponse(jsonObject.getString("Message"));
                }
            } else if (attempt < 3 && e instanceof TimeoutException) {
                owner.handler.postDelayed(new AcceptedUsersRetry(this), 20);
            } else {
                owner.showDebug("مشکل 001");
                callback.onTextResponse("عدم اتصال به سرور");
            }
        } catch (JSONException je) {
            owner.ErrorHandler("NitroHelper , getAcceptedUsers ", je.toString() + "", "  Result : " + resultString);
            callback.onTextResponse("مشکل در پردازش اطلاعات");
        }
    }
}
