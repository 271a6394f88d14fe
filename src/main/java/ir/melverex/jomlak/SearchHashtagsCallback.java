package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for a hashtag search. A timeout may be retried; any other outcome reaches the
 * listener once, as JSON or as text.
 */
final class SearchHashtagsCallback implements FutureCallback
{
    final  String val$query;
    final  int val$page;
    final  NitroBase.ResponseListener val$callback;
    final  int val$retryCount;
    final  JomlakManager this$0 ;

    SearchHashtagsCallback(final JomlakManager this$0, final NitroBase.ResponseListener val$callback, final int val$retryCount, final String val$query, final int val$page) {
        this.this$0= this$0;
        this.val$callback = val$callback;
        this.val$retryCount = val$retryCount;
        this.val$query = val$query;
        this.val$page = val$page;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final  String s = (String)o;
        String string = null;
        try {
            if (ex != null || s == null) {
                // Only timeouts are retried, and only while retryCount is below 3. A call started
                // at 0 is re-sent with 1, 2 and 3, so there are four attempts at most. A null body
                // with no exception fails at once.
                if (val$retryCount < 3 && ex instanceof TimeoutException) {
                    this$0.handler.postDelayed(new SearchHashtagsRetry(this), 20L);
                    return;
                }
                val$callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                JSONObject json = new JSONObject(s);
                // Runs before the Status check, so failed responses pass through it too.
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
            // Also reached when the Status or Message key is missing, not only on malformed text.
            final StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(ex2.toString());
            string = sb.toString();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("  Result : ");
            sb2.append(s);
            this$0.ErrorHandler("NitroHelper , SearchHashtags ", string, sb2.toString());
            val$callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
