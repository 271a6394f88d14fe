/*
 * Delivers the outcome of one page's ads request to a ResponseListener. A good reply reaches it as
 * the whole parsed object through onJsonResponse, and every other outcome as a single string
 * through onTextResponse. A timeout posts AdsRetry, which calls fetchAds with the same page and
 * listener; the listener hears nothing from an attempt that is retried.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for fetching the ads of a feed page. It waits 200 ms before a retry, not the 20 ms
 * used by the search handlers.
 */
final class AdsCallback implements FutureCallback
{
    /**
     * The page is kept only so a retry asks for the same page.
     */
    final int page;
    final NitroBase.ResponseListener callback;
    final int retryCount;
    final JomlakManager manager;

    AdsCallback(final JomlakManager manager, final NitroBase.ResponseListener callback, final int retryCount, final int page) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
        this.page = page;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final  String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Only timeouts are retried, while retryCount < 3; a first call at 0 gets four
                // attempts at most. The failed body s is passed along only so a retry error can
                // log it.
                if (retryCount < 3 && ex instanceof TimeoutException) {
                    manager.handler.postDelayed(new AdsRetry(this, s), 200L);
                    return;
                }
                callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                // A body that is not valid JSON throws here and ends in the catch block below.
                JSONObject json = new JSONObject(s);
                // Runs on every parsed response, before Status decides the listener call.
                manager.handleServerResponse(json);
                if (json.getBoolean("Status")) {
                    callback.onJsonResponse(json);
                }
                else {
                    // A rejected reply passes the server's Message through the same method that
                    // connection and parse failures use. The listener therefore cannot tell these
                    // outcomes apart by which method is called, only by the text.
                    callback.onTextResponse(json.getString("Message"));
                }
            }
        }
        catch (JSONException ex2) {
            // Also covers absent Status or Message keys.
            manager.ErrorHandler("NitroHelper , getAds ", "" + ex2.toString(), "  Result : " + s);
            callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
