/*
 * Receives the reply for one jomlak's details and reports it to a NitroBase.ResponseListener,
 * keeping jomlakId and the listener so JomlakDetailsRetry can resend the request. A timeout below
 * the limit is rescheduled on manager.handler. Other connection failures send a text response and
 * a showDebug code, and parsed replies go through handleServerResponse before Status chooses
 * between JSON and text.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for the details of one jomlak. Timeouts may be retried; connection failures
 * also trigger showDebug.
 */
final class JomlakDetailsCallback implements FutureCallback
{
    final NitroBase.ResponseListener callback;
    final String jomlakId;
    final JomlakManager manager;
    final int retryCount;

    JomlakDetailsCallback(final JomlakManager manager, final NitroBase.ResponseListener callback, final int retryCount, final String jomlakId) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
        this.jomlakId = jomlakId;
    }

    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        // The body is cast before the try; a null body with no exception is treated as a
        // connection failure.
        String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Retries only a TimeoutException while retryCount < 3, so a call started at 0 is
                // attempted four times at most.
                if (retryCount < 3 && ex instanceof TimeoutException) {
                    // The retry needs only this callback, since jomlakId, the listener and the
                    // count are read from its fields.
                    manager.handler.postDelayed(new JomlakDetailsRetry(this), 20L);
                    return;
                }
                callback.onTextResponse("عدم اتصال به سرور");
                // The debug code is shown only on this path, not on a false Status or a parse
                // error.
                manager.showDebug("مشکل 001");
                return;
            }
            else {
                final JSONObject json = new JSONObject(s);
                // Runs on every parsed response before Status is read.
                manager.handleServerResponse(json);
                if (json.getBoolean("Status")) {
                    callback.onJsonResponse(json);
                } else {
                    callback.onTextResponse(json.getString("Message"));
                }

            }
        }
        catch (JSONException ex2) {
            // On a parse error the listener gets an empty string, not the processing-error text
            // sent by the other handlers.
            callback.onTextResponse("");
            manager.ErrorHandler("NitroHelper , getJomlakDetails", ex2.toString(), "  Result : " + s);
            return;
        }
    }
}
