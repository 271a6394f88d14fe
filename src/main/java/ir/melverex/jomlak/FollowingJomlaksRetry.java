/*
 * Runs on the manager's handler 20 ms after a following-feed timeout and calls
 * fetchFollowingJomlaks again with the page, last id, send time and listener stored in the
 * callback it holds.
 */
package ir.melverex.jomlak;

import org.json.JSONException;

/**
 * Retries the following-feed request after the delay.
 */
final class FollowingJomlaksRetry implements Runnable
{
    /**
     * The timed-out attempt's body, kept only for the error log below.
     */
    private  String response ;
    private  FollowingJomlaksCallback callback ;
    
    FollowingJomlaksRetry(final FollowingJomlaksCallback callback, final String response) {
        super();
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public final void run() {
        try {
            // The argument order is page, lastJomlakId, lastSendTime. JSONException from the call is caught here,
            // since the handler runs it outside the original try.
            callback.manager.fetchFollowingJomlaks(callback.page, callback.lastJomlakId, callback.lastSendTime, callback.callback, callback.retryCount + 1);
        }
        catch (JSONException e1) {
            // Nothing is sent to the listener on this path; the failure is only printed and
            // logged.
            e1.printStackTrace();
            // The response is the timed-out attempt's body and may be null.
            callback.manager.ErrorHandler("NitroHelper , getJomlaksFromFollowing ", "" + e1.toString(), "  Result : " + response);
        }
    }
}
