/*
 * Handles the reply for one following-feed request and keeps every argument of that request, so a
 * retry can resend it unchanged apart from the count. On a timeout below the limit it posts a
 * FollowingJomlaksRetry to the manager's handler. Every other outcome calls the listener exactly
 * once: onJsonResponse for a true Status, onTextResponse for a false Status, a connection failure
 * or an unreadable reply. The fields are package-visible because the retry reads them directly.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for jomlaks from followed accounts, by page and last jomlak seen. Timeouts may be
 * retried; other results go to the listener.
 */
final class FollowingJomlaksCallback implements FutureCallback {
    final int lastSendTime;
    final int page;
    final NitroBase.ResponseListener callback;
    final String lastJomlakId;
    /**
     * Attempts made so far for this request; the retry passes this plus one to
     * fetchFollowingJomlaks.
     */
    final int retryCount;
    final JomlakManager manager;

    FollowingJomlaksCallback(final JomlakManager manager, final NitroBase.ResponseListener callback, final int retryCount, final int page, final String lastJomlakId, final int lastSendTime) {
        this.manager = manager;
        this.callback = callback;
        this.retryCount = retryCount;
        this.page = page;
        this.lastJomlakId = lastJomlakId;
        this.lastSendTime = lastSendTime;
    }

    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        // The cast happens before the null check, so a null result reaches the failure branch
        // below as s == null.
        String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Only timeouts are retried, while retryCount < 3. Starting at 0 gives at most
                // three re-sends. A null body without an exception fails at once.
                if (retryCount < 3 && ex instanceof TimeoutException) {
                    // The body goes along only so the retry can put it in its error log if the
                    // resend throws.
                    manager.handler.postDelayed(new FollowingJomlaksRetry(this, s), 20L);
                    return;
                }
                // Reached for a non-timeout exception, a null body, or a timeout once retryCount
                // has reached 3.
                callback.onTextResponse("عدم اتصال به سرور");
                return;
            }
            else {
                final JSONObject json = new JSONObject(s);
                // Sees every parsed response, including ones with a false Status.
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
            // Catches malformed JSON and missing Status or Message keys alike.
            manager.ErrorHandler("NitroHelper , getJomlaksFromFollowing ", "" + ex2.toString(), "  Result : " + s);
            callback.onTextResponse("مشکل در پردازش اطلاعات");
            return;
        }
    }
}
