/*
 * Receives the server reply for a hashtag page and reports it to a NitroBase.ResponseListener. The
 * fields are the request's arguments, kept package-visible so HashtagJomlaksRetry can resend the
 * same hashtag and page with a higher count. A timeout below the limit is rescheduled on
 * manager.handler; any other outcome reaches the listener exactly once.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for jomlaks under one hashtag. Timeouts may be retried; every other result
 * reaches the listener as JSON or text.
 */
final class HashtagJomlaksCallback implements FutureCallback
{
    /**
     * page and hashtag are passed back unchanged on every retry.
     */
    final int page;
    final String hashtag;
    final NitroBase.ResponseListener callback;
    final int retryCount;
    final JomlakManager manager;

    HashtagJomlaksCallback(final JomlakManager manager, final NitroBase.ResponseListener callback, final int retryCount, final String hashtag, final int page) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
        this.hashtag = hashtag;
        this.page = page;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final  String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Retries only a TimeoutException while retryCount < 3. A call started at 0 gets
                // four attempts at most. A null body with no exception goes straight to the
                // failure text.
                if (this.retryCount < 3 && ex instanceof TimeoutException) {
                    // The timed-out body, possibly null, travels with the retry only for its error
                    // log.
                    this.manager.handler.postDelayed(new HashtagJomlaksRetry(this, s), 20L);
                    return;
                }
                // Reached for a non-timeout exception, a null body, or a timeout once retryCount
                // is 3.
                this.callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                final JSONObject json = new JSONObject(s);
                // Called before Status is checked, so failures pass through it too.
                this.manager.handleServerResponse(json);
                if (json.getBoolean("Status")) {
                    this.callback.onJsonResponse(json);
                }
                else {
                    this.callback.onTextResponse(json.getString("Message"));
                }
            }
        }
        catch (JSONException ex2) {
            // Also reached when Status or Message is absent.
            this.manager.ErrorHandler("NitroHelper , getJomlaksFromHashtag ", "" + ex2.toString(), "  Result : " + s);
            // ErrorHandler runs before the listener is told, so the failure is logged even if the
            // listener throws.
            this.callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
