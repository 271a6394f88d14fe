package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for jomlaks from followed accounts, by kind, query and page. Timeouts may be
 * retried; other results go to the listener.
 */
final class FollowingJomlaksCallback implements FutureCallback {
    final  int val$page;
    final  int val$kind;
    final  NitroBase.ResponseListener val$callback;
    final  String val$query;
    final  int val$retryCount;
    final  JomlakManager this$0 ;

    FollowingJomlaksCallback(final JomlakManager this$0, final NitroBase.ResponseListener val$callback, final int val$retryCount, final int val$kind, final String val$query, final int val$page) {
        this.this$0= this$0;
        this.val$callback = val$callback;
        this.val$retryCount = val$retryCount;
        this.val$kind = val$kind;
        this.val$query = val$query;
        this.val$page = val$page;
    }

    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        String s = (String)o;
        String string = null;
        try {
            if (ex != null || s == null) {
                // Only timeouts are retried, while retryCount < 3. Starting at 0 gives at most
                // three re-sends. A null body without an exception fails at once.
                if (val$retryCount < 3 && ex instanceof TimeoutException) {
                    this$0.handler.postDelayed(new FollowingJomlaksRetry(this, s), 20L);
                    return;
                }
                val$callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                final JSONObject json = new JSONObject(s);
                // Sees every parsed response, including ones with a false Status.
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
            // Catches malformed JSON and missing Status or Message keys alike.
            final StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(ex2.toString());
            string = sb.toString();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("  Result : ");
            sb2.append(s);
            this$0.ErrorHandler("NitroHelper , getJomlaksFromFollowing ", string, sb2.toString());
            val$callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
