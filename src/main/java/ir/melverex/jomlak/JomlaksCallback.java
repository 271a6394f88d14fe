package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for fetching jomlaks by kind, page, query and sort. Timeouts may be retried;
 * every other result reaches the listener as JSON or text.
 */
final class JomlaksCallback implements FutureCallback
{
    final int val$kind;
    final int val$page;
    final  NitroBase.ResponseListener val$callback;
    final  String val$query;
    final  int val$retryCount;
    final  int val$sort;
    final  JomlakManager this$0 ;

    JomlaksCallback(final JomlakManager this$0, final NitroBase.ResponseListener val$callback, final int val$retryCount, final int val$kind, final int val$page, final String val$query, final int val$sort) {
        this.this$0= this$0;
        this.val$callback = val$callback;
        this.val$retryCount = val$retryCount;
        this.val$kind = val$kind;
        this.val$page = val$page;
        this.val$query = val$query;
        this.val$sort = val$sort;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final  String s = (String)o;
        String string = null;
        try {
            if (ex != null || s == null) {
                // Retries only when the exception is a TimeoutException and retryCount < 3. A call
                // started at 0 gets four tries at most. A null body with no exception is not
                // retried.
                if (val$retryCount < 3 && ex instanceof TimeoutException) {
                    this$0.handler.postDelayed(new JomlaksRetry(this, s), 20L);
                    return;
                }
                val$callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                JSONObject json = new JSONObject(s);
                // Processes every parsed response, failed ones included.
                this$0.handleServerResponse(json);
                if (json.getBoolean("Status")) {
                    val$callback.onJsonResponse(json);
                }
                else {
                    val$callback.onTextResponse(json.getString("Message"));
                }
            }
        }
        catch (JSONException ex2) {
            // Reached for malformed text and for a missing Status or Message key.
            final StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(ex2.toString());
            string = sb.toString();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("  Result : ");
            sb2.append(s);
            this$0.ErrorHandler("NitroHelper , getJomlaks ", string, sb2.toString());
            val$callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
