/*
 * Turns the result of one fetchUserJomlaks request into one call on the caller's ResponseListener.
 * A timeout below the retry limit posts UserJomlaksRetry on manager.handler, and other failures
 * send a fixed connection text. A body is parsed as JSON and passed to
 * manager.handleServerResponse. It then goes to onJsonResponse when Status is true, or as its
 * Message text otherwise. All request values are stored in package-private fields so the retry can
 * resend them unchanged.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for fetching a user's jomlaks by user id, page and last jomlak seen. Timeouts may
 * be retried; any other result is reported to the listener.
 */
final class UserJomlaksCallback implements FutureCallback
{
    final int page;
    /**
     * lastJomlakId and lastSendTime are the paging cursor of the request. This class only stores
     * them for the retry and never reads them itself.
     */
    final String lastJomlakId;
    final int lastSendTime;
    final NitroBase.ResponseListener callback;
    final String userId;
    final int retryCount;
    final JomlakManager manager;

    UserJomlaksCallback(final JomlakManager manager, final NitroBase.ResponseListener callback, final int retryCount, final String userId, final int page, final String lastJomlakId, final int lastSendTime) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
        this.userId = userId;
        this.page = page;
        this.lastJomlakId = lastJomlakId;
        this.lastSendTime = lastSendTime;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Only timeouts are retried, and only while retryCount is under 3, so a call
                // started at 0 gets four attempts at most. Any other failure, or a null body,
                // sends the fixed connection text.
                if (retryCount < 3 && ex instanceof TimeoutException) {
                    // After 20 ms, UserJomlaksRetry repeats the request from these fields with
                    // retryCount + 1. Nothing reaches the listener from this attempt.
                    manager.handler.postDelayed(new UserJomlaksRetry(this), 20L);
                    return;
                }
                callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                JSONObject json = new JSONObject(s);
                // Called before Status is read, so it also handles failed responses.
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
            // Absent Status or Message keys end up here, like malformed JSON.
            manager.ErrorHandler("NitroHelper , getMoreJomlaks ", "" + ex2.toString(), "  Result : " + s);
            // The exception and raw body go to the log first. The listener then receives only the
            // fixed processing-failure text.
            callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
