/*
 * Fetches the count of new notifications for a ResponseListener. There is no Status check: any
 * reply that parses goes to handleServerResponse and then straight to onJsonResponse. Timeouts
 * retry after 20 ms through NotificationCountRetry while fewer than three retries have run. Other
 * failures give a connection-failure text and a debug message.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class NotificationCountCallback implements FutureCallback {
    final JomlakManager owner;
    final NitroBase.ResponseListener listener;
    final int retryCount;
    NotificationCountCallback(JomlakManager owner, NitroBase.ResponseListener listener, int retryCount) {
        this.owner = owner;
        this.listener = listener;
        this.retryCount = retryCount;
    }
    @Override
    public final void onCompleted(Exception e, Object result) {
        final String res=(String)result;
        try {
            if (e == null && result != null) {

                JSONObject jObject =new JSONObject(res);
                owner.handleServerResponse(jObject);
                listener.onJsonResponse(jObject);
            } else {
                if (retryCount < 3 && e instanceof TimeoutException) {
                    owner.handler.postDelayed(new NotificationCountRetry(this), 20);
                } else {
                    listener.onTextResponse("عدم اتصال به سرور");
                    owner.showDebug("مشکل 001");
                }
            }
        }  catch (JSONException e1) {
            // Only a reply that is not valid JSON lands here, since no key is read.
            owner.ErrorHandler("NitroHelper , getNewClientNotificationCount ",e1.toString(),("  Result : "+res));
            listener.onTextResponse("مشکل در پردازش اطلاعات");
        }
    }
}
