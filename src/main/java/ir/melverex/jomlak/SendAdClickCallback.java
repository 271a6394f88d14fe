/*
 * Sends an ad click report and retries it on timeout: a timeout with attempt below three posts
 * SendAdClickRetry after two seconds, which calls sendAdClick with the same ad id. Other failures
 * only produce a debug message, and a reply that is not valid JSON is passed to ErrorHandler along
 * with the raw text.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports an ad click. There is no caller callback, so the reply only reaches handleServerResponse.
 */
final class SendAdClickCallback implements FutureCallback {
    final String adId;
    final int attempt;
    final JomlakManager owner;

    SendAdClickCallback(JomlakManager manager, int attemptCount, String adId) {
        this.owner = manager;
        this.attempt = attemptCount;
        this.adId = adId;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        String resultString = (String) result;
        try {
            if (e == null && resultString != null) {
                JSONObject jsonObject = new JSONObject(resultString.toString());
                owner.handleServerResponse(jsonObject);
            } else if (attempt < 3 && e instanceof TimeoutException) {
                owner.handler.postDelayed(new SendAdClickRetry(this), 2000);
            } else {
                owner.showDebug("مشکل 001");
            }
        } catch (JSONException je) {
            owner.ErrorHandler("NitroHelper , setNewOnClickAd ", je.toString() + "", "  Result : " + resultString);
        }
    }
}
