package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for the request keyed by userId. Timeouts may be retried; connection failures
 * also trigger showDebug.
 */
final class JomlakDetailsCallback implements FutureCallback
{
    final  NitroBase.ResponseListener val$callback;
    final  String val$userId;
    final  JomlakManager this$0 ;
    final  int val$retryCount;

    JomlakDetailsCallback(final JomlakManager this$0, final NitroBase.ResponseListener val$callback, final int val$retryCount, final String val$userId) {
        this.this$0= this$0;
        this.val$callback = val$callback;
        this.val$retryCount = val$retryCount;
        this.val$userId = val$userId;
    }

    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Retries only a TimeoutException while retryCount < 3, so a call started at 0 is
                // attempted four times at most.
                if (val$retryCount < 3 && ex instanceof TimeoutException) {
                    this$0.handler.postDelayed(new JomlakDetailsRetry(this), 20L);
                    return;
                }
                val$callback.onTextResponse("عدم اتصال به سرور");
                this$0.showDebug("مشکل 001");
                return;
            }
            else {
                final JSONObject json = new JSONObject(s);
                // Runs on every parsed response before Status is read.
                this$0.handleServerResponse(json);
                if (json.getBoolean("Status")) {
                    val$callback.onJsonResponse(json);
                } else {
                    val$callback.onTextResponse(json.getString("Message"));
                }

            }
        }
        catch (JSONException ex2) {
            // On a parse error the listener gets an empty string, not the processing-error text
            // sent by the other handlers.
            val$callback.onTextResponse("");
            final String string2 = ex2.toString();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("  Result : ");
            sb2.append(s);
            this$0.ErrorHandler("NitroHelper , getJomlakDetails", string2, sb2.toString());
            return;
        }
    }
}
