/*
 * Converts the outcome of one searchJomlaks request into one call on the caller's
 * ResponseListener. On failure it either schedules SearchJomlaksRetry on manager.handler or sends
 * a fixed connection text. On a body it parses JSON and lets manager.handleServerResponse inspect
 * it. It then calls onJsonResponse when Status is true, and otherwise onTextResponse with the
 * server's Message. query, page, callback and retryCount are kept so the retry can repeat the
 * request with the same arguments.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for a jomlak search. Timeouts may be retried; every other result goes to the
 * listener as JSON or text.
 */
final class SearchJomlaksCallback implements FutureCallback
{
    final String query;
    final int page;
    final NitroBase.ResponseListener callback;
    final int retryCount;
    final JomlakManager manager;

    SearchJomlaksCallback(final JomlakManager manager, final NitroBase.ResponseListener callback, final int retryCount, final String query, final int page) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
        this.query = query;
        this.page = page;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Retries only a TimeoutException while retryCount < 3. Starting from 0, that
                // allows three re-sends and four attempts in total. A null body without an
                // exception is not retried.
                if (retryCount < 3 && ex instanceof TimeoutException) {
                    // The retry fires after 20 ms and builds its request from this object's
                    // fields, with retryCount one higher. The early return keeps this attempt
                    // silent.
                    manager.handler.postDelayed(new SearchJomlaksRetry(this), 20L);
                    return;
                }
                callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                JSONObject json = new JSONObject(s);
                // Sees every parsed response, including ones whose Status is false.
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
            // A missing Status or Message key lands here as well as unparseable text.
            manager.ErrorHandler("NitroHelper , SearchJomlak ", "" + ex2.toString(), "  Result : " + s);
            // Logs the exception with the raw body, then sends a fixed processing-failure text in
            // place of the result.
            callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
