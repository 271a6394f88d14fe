package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for fetching the user's own jomlaks by kind, query and page. Retries
 * timeouts; every other result goes to the listener.
 */
final class MyJomlaksCallback implements FutureCallback
{
    final  int val$kind;
    final  int val$page;
    final  String val$query;
    final  NitroBase.ResponseListener val$callback;
    final  int val$retryCount;
    final  JomlakManager this$0 ;

    MyJomlaksCallback(final JomlakManager this$0, final NitroBase.ResponseListener val$callback, final int val$retryCount, final int val$kind, final String val$query, final int val$page) {
        this.this$0 = this$0;
        this.val$callback = val$callback;
        this.val$retryCount = val$retryCount;
        this.val$kind = val$kind;
        this.val$query = val$query;
        this.val$page = val$page;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final String s = (String)o;
        String string = null;
        try {
            if (ex != null || s == null) {
                // Retries only a TimeoutException while retryCount < 3. Started at 0, the request
                // is sent at most four times. A null body with no exception fails straight away.
                if (val$retryCount < 3 && ex instanceof TimeoutException) {
                    this$0.handler.postDelayed(new MyJomlaksRetry(this), 20L);
                    return;
                }
                val$callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                JSONObject json = new JSONObject(s);
                // Handles every parsed response, including ones with a false Status.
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
            // A missing Status or Message key is reported here as a processing error.
            final StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(ex2.toString());
            string = sb.toString();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("  Result : ");
            sb2.append(s);
            this$0.ErrorHandler("NitroHelper , getMoreMyJomlaks ", string, sb2.toString());
            val$callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
