/*
 * Delivers the reply to a subscriptions request for a given type to a listener. A parsed reply
 * reaches the listener as JSON when Status is true, or as its Message text when it is false. A
 * timeout below three attempts posts SubscriptionsRetry, which asks again for the same type. Other
 * failures log a debug message and send a fixed text, and malformed JSON is logged with the raw
 * result before a different fixed text is sent.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class SubscriptionsCallback implements FutureCallback {
    /**
     * Subscription type kept so the retry repeats the same request.
     */
    final String type;
    final NitroBase.ResponseListener callback;
    final int attempt;
    final JomlakManager owner;

    SubscriptionsCallback(JomlakManager manager, NitroBase.ResponseListener responseListener, int attemptCount, String subscriptionType) {
        this.owner = manager;
        this.callback = responseListener;
        this.attempt = attemptCount;
        this.type = subscriptionType;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        String resultString = (String) result;
        try {
            if (e == null && resultString != null) {
                JSONObject jsonObject = new JSONObject(resultString.toString());
                // handleServerResponse sees every parsed reply, including ones with Status false.
                owner.handleServerResponse(jsonObject);
                if (jsonObject.getBoolean("Status")) {
                    callback.onJsonResponse(jsonObject);
                } else {
                    callback.onTextResponse(jsonObject.getString("Message"));
                }
            } else if (attempt < 3 && e instanceof TimeoutException) {
                owner.handler.postDelayed(new SubscriptionsRetry(this), 20);
            } else {
                owner.showDebug("مشکل 001");
                callback.onTextResponse("عدم اتصال به سرور");
            }
        } catch (JSONException je) {
            owner.ErrorHandler("NitroHelper , getSubscriptions ", je.toString() + "", "  Result : " + resultString);
            callback.onTextResponse("مشکل در پردازش اطلاعات");
        }
    }
}
