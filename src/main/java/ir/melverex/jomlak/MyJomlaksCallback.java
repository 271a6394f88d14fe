/*
 * Receives the reply for a page of the user's own jomlaks and reports it to a
 * NitroBase.ResponseListener. It keeps the page, last id, send time and listener so MyJomlaksRetry
 * can resend them with a higher count. A timeout below the limit is rescheduled on
 * manager.handler, and every other outcome calls the listener once.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for fetching the user's own jomlaks by page and last jomlak seen. Retries
 * timeouts; every other result goes to the listener.
 */
final class MyJomlaksCallback implements FutureCallback
{
    final int page;
    final int lastSendTime;
    /**
     * Passed back unchanged on each retry, together with lastSendTime.
     */
    final String lastJomlakId;
    final NitroBase.ResponseListener callback;
    final int retryCount;
    final JomlakManager manager;

    MyJomlaksCallback(final JomlakManager manager, final NitroBase.ResponseListener callback, final int retryCount, final int page, final String lastJomlakId, final int lastSendTime) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
        this.page = page;
        this.lastJomlakId = lastJomlakId;
        this.lastSendTime = lastSendTime;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        // Cast before the try; a null body is checked first inside it.
        final String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Retries only a TimeoutException while retryCount < 3. Started at 0, the request
                // is sent at most four times. A null body with no exception fails straight away.
                if (retryCount < 3 && ex instanceof TimeoutException) {
                    // Unlike the listing and hashtag retries, this one carries no body, since
                    // MyJomlaksRetry has no error path that logs one.
                    manager.handler.postDelayed(new MyJomlaksRetry(this), 20L);
                    return;
                }
                // Reached for a non-timeout exception, a null body, or a timeout once retryCount
                // has reached 3.
                callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                JSONObject json = new JSONObject(s);
                // Handles every parsed response, including ones with a false Status.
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
            // A missing Status or Message key is reported here as a processing error.
            manager.ErrorHandler("NitroHelper , getMoreMyJomlaks ", "" + ex2.toString(), "  Result : " + s);
            callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
