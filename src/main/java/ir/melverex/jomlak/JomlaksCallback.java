/*
 * Handles the reply to a paged jomlak listing request and keeps every argument of that request, so
 * JomlaksRetry can send it again unchanged apart from the count. On a timeout below the limit it
 * posts a retry to manager.handler. Otherwise each outcome calls the listener exactly once, with
 * JSON for a true Status and text in every other case.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for fetching jomlaks by page, sort order and last jomlak seen. Timeouts may be retried;
 * every other result reaches the listener as JSON or text.
 */
final class JomlaksCallback implements FutureCallback
{
    final int page;
    /**
     * Sort order of the listing, resent as given on every retry.
     */
    final int order;
    final NitroBase.ResponseListener callback;
    final String lastJomlakId;
    final int retryCount;
    /**
     * Sent together with lastJomlakId; the retry passes both in the same slots.
     */
    final int lastSendTime;
    final JomlakManager manager;

    JomlaksCallback(final JomlakManager manager, final NitroBase.ResponseListener callback, final int retryCount, final int page, final int order, final String lastJomlakId, final int lastSendTime) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
        this.page = page;
        this.order = order;
        this.lastJomlakId = lastJomlakId;
        this.lastSendTime = lastSendTime;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final  String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Retries only when the exception is a TimeoutException and retryCount < 3. A call
                // started at 0 gets four tries at most. A null body with no exception is not
                // retried.
                if (retryCount < 3 && ex instanceof TimeoutException) {
                    // The failed body goes along only so the retry can log it if the resend
                    // throws.
                    manager.handler.postDelayed(new JomlaksRetry(this, s), 20L);
                    return;
                }
                callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                JSONObject json = new JSONObject(s);
                // Processes every parsed response, failed ones included.
                manager.handleServerResponse(json);
                if (json.getBoolean("Status")) {
                    callback.onJsonResponse(json);
                }
                else {
                    callback.onTextResponse(json.getString("Message"));
                }
            }
        }
        catch (JSONException ex2) {
            // Reached for malformed text and for a missing Status or Message key.
            manager.ErrorHandler("NitroHelper , getJomlaks ", "" + ex2.toString(), "  Result : " + s);
            // ErrorHandler runs first, so the failure is logged before the listener acts on it.
            callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
