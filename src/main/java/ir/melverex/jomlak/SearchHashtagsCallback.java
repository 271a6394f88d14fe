/*
 * Turns the result of one hashtag search request into a single listener call. A failed attempt
 * either posts a SearchHashtagsRetry on manager.handler, which calls manager.searchHashtags again
 * with the same query, page and listener, or reports a fixed connection text. A received body is
 * parsed as JSON and shown to manager.handleServerResponse. Its Status flag then routes it to
 * onJsonResponse, or its Message goes to onTextResponse. The fields stay package-private because
 * SearchHashtagsRetry reads them to rebuild the request.
 */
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
    final String query;
    final int page;
    final NitroBase.ResponseListener callback;
    final int retryCount;
    final JomlakManager manager;

    SearchHashtagsCallback(final JomlakManager manager, final NitroBase.ResponseListener callback, final int retryCount, final String query, final int page) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
        this.query = query;
        this.page = page;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final  String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Only timeouts are retried, and only while retryCount is below 3. A call started
                // at 0 is re-sent with 1, 2 and 3, so there are four attempts at most. A null body
                // with no exception fails at once.
                if (retryCount < 3 && ex instanceof TimeoutException) {
                    // SearchHashtagsRetry runs 20 ms later and passes retryCount + 1. Returning
                    // here means the listener hears nothing from this attempt.
                    manager.handler.postDelayed(new SearchHashtagsRetry(this), 20L);
                    return;
                }
                callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                JSONObject json = new JSONObject(s);
                // Runs before the Status check, so failed responses pass through it too.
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
            // Also reached when the Status or Message key is missing, not only on malformed text.
            manager.ErrorHandler("NitroHelper , SearchHashtags ", "" + ex2.toString(), "  Result : " + s);
            // The error and the raw body are logged first, so the listener gets only the fixed
            // processing-failure text.
            callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
