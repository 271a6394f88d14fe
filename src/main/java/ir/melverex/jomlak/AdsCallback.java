package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for fetching ads of one adType. It waits 200 ms before a retry, not the 20 ms
 * used by the search handlers.
 */
final class AdsCallback implements FutureCallback
{
    final  int val$adType;
    final  NitroBase.ResponseListener val$callback;
    final  int val$retryCount;
    final  JomlakManager this$0 ;

    AdsCallback(final JomlakManager this$0, final NitroBase.ResponseListener val$callback, final int val$retryCount, final int val$adType) {
        this.this$0= this$0;
        this.val$callback = val$callback;
        this.val$retryCount = val$retryCount;
        this.val$adType = val$adType;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final  String s = (String)o;
        String string = null;
        try {
            if (ex != null || s == null) {
                // Only timeouts are retried, while retryCount < 3; a first call at 0 gets four
                // attempts at most. The failed body s is passed along only so a retry error can
                // log it.
                if (val$retryCount < 3 && ex instanceof TimeoutException) {
                    this$0.handler.postDelayed(new AdsRetry(this, s), 200L);
                    return;
                }
                val$callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                JSONObject json = new JSONObject(s);
                // Runs on every parsed response, before Status decides the listener call.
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
            // Also covers absent Status or Message keys.
            final StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(ex2.toString());
            string = sb.toString();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("  Result : ");
            sb2.append(s);
            this$0.ErrorHandler("NitroHelper , getAds ", string, sb2.toString());
            val$callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
