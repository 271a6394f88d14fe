/*
 * Delivers a paged notifications reply to a listener. Parsed replies pass through
 * handleServerResponse and reach the listener as JSON when Status is true, or as their Message
 * text otherwise. A timeout with fewer than three attempts posts ClientNotificationRetry, which
 * requests the same page again; other failures report a fixed text without a debug message.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class ClientNotificationCallback implements FutureCallback {
    final NitroBase.ResponseListener callback;
    final int attempt;
    /**
     * Page number carried only so a retry asks for the same page.
     */
    final int page;
    final JomlakManager owner;

    ClientNotificationCallback(JomlakManager manager, NitroBase.ResponseListener responseListener, int attemptCount, int page) {
        this.owner = manager;
        this.callback = responseListener;
        this.attempt = attemptCount;
        this.page = page;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        String resultString = (String) result;
        try {
            if (e == null && resultString != null) {
                JSONObject jsonObject = new JSONObject(resultString);
                owner.handleServerResponse(jsonObject);
                if (jsonObject.getBoolean("Status")) {
                    callback.onJsonResponse(jsonObject);
                } else {
                    callback.onTextResponse(jsonObject.getString("Message"));
                }
            } else if (attempt < 3 && e instanceof TimeoutException) {
                owner.handler.postDelayed(new ClientNotificationRetry(this), 20);
            } else {
                callback.onTextResponse("عدم اتصال به سرور");
            }
        } catch (JSONException je) {
            owner.ErrorHandler("NitroHelper , getClientNotification ", je.toString() + "", "  Result : " + resultString);
            callback.onTextResponse("مشکل در پردازش اطلاعات");
        }
    }
}
