/*
 * Handles the reply to a client-info request. A reply that parses goes to handleServerResponse,
 * then to onJsonResponse when Status is true, or to a connection-failure text when it is false.
 * Timeouts are retried through ClientInfoRetry after 20 ms while fewer than three retries have
 * run. Other failures send the same failure text plus a debug message.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class ClientInfoCallback implements FutureCallback {
    final JomlakManager owner;
    final NitroBase.ResponseListener listener;
    final int retryCount;
    ClientInfoCallback(JomlakManager owner, NitroBase.ResponseListener listener, int retryCount) {
        this.owner = owner;
        this.listener = listener;
        this.retryCount = retryCount;
    }
    @Override
    public final void onCompleted(Exception ex, Object result) {
        final String res=(String)result;
        try {
            if (ex == null && result != null) {
                JSONObject jObject = new JSONObject(res);
                owner.handleServerResponse(jObject);
                if(jObject.getBoolean("Status")) {
                    listener.onJsonResponse(jObject);
                }else {
                    listener.onTextResponse("عدم اتصال به سرور");
                }
            } else
            {
                if (retryCount < 3 && ex instanceof TimeoutException) {
                    owner.handler.postDelayed(new ClientInfoRetry(this),20);
                } else {
                    listener.onTextResponse("عدم اتصال به سرور");
                    owner.showDebug("مشکل 001");
                }
            }
        } catch (JSONException e) {
            // Parse errors, including a missing Status key, report through onTextResponse with no
            // message and log the raw reply.
            listener.onTextResponse("");
            owner.ErrorHandler("NitroHelper , getClientInfo",e.toString(),("  Result : "+res));
        }
    }
}
