package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for fetching a user's jomlaks by username, page, query and sort. Timeouts may
 * be retried; any other result is reported to the listener.
 */
final class UserJomlaksCallback implements FutureCallback
{
    final  int val$page;
    final  String val$query;
    final  int val$sort;
    final  NitroBase.ResponseListener val$callback;
    final  String val$username;
    final  int val$retryCount;
    final  JomlakManager this$0 ;

    UserJomlaksCallback(final JomlakManager this$0, final NitroBase.ResponseListener val$callback, final int val$retryCount, final String val$username, final int val$page, final String val$query, final int val$sort) {
        this.this$0 = this$0;
        this.val$callback = val$callback;
        this.val$retryCount = val$retryCount;
        this.val$username = val$username;
        this.val$page = val$page;
        this.val$query = val$query;
        this.val$sort = val$sort;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final String s = (String)o;
        String string = null;
        try {
            if (ex != null || s == null) {
                // Only timeouts are retried, and only while retryCount is under 3, so a call
                // started at 0 gets four attempts at most. Any other failure, or a null body,
                // sends the fixed connection text.
                if (val$retryCount < 3 && ex instanceof TimeoutException) {
                    this$0.handler.postDelayed(new UserJomlaksRetry(this), 20L);
                    return;
                }
                val$callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                JSONObject json = new JSONObject(s);
                // Called before Status is read, so it also handles failed responses.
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
            // Absent Status or Message keys end up here, like malformed JSON.
            final StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(ex2.toString());
            string = sb.toString();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("  Result : ");
            sb2.append(s);
            this$0.ErrorHandler("NitroHelper , getMoreJomlaks ", string, sb2.toString());
            val$callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
