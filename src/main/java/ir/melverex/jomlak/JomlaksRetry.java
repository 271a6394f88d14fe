/*
 * Posted to manager.handler 20 ms after a listing request times out; it calls fetchJomlaks again
 * with the page, order, last id, send time and listener stored in the JomlaksCallback.
 */
package ir.melverex.jomlak;

import org.json.JSONException;

/**
 * Retries the jomlak listing after the delay.
 */
final class JomlaksRetry implements Runnable
{
    private  JomlaksCallback callback ;
    /**
     * Used only in the error log if the resend throws.
     */
    private  String response ;
    
    JomlaksRetry(final JomlaksCallback callback, final String response) {
        super();
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public final void run() {
        try {
            // fetchJomlaks can throw JSONException. It is caught here because this runs on
            // the handler, outside the original callback's try block.
            callback.manager.fetchJomlaks(callback.page, callback.order, callback.lastJomlakId, callback.lastSendTime, callback.callback, callback.retryCount + 1);
        }
        catch (JSONException e1) {
            // The listener hears nothing on this path; only the two logs record it.
            e1.printStackTrace();
            // The response logged here is the failed attempt's body, possibly null.
            callback.manager.ErrorHandler("NitroHelper , getJomlaks ", "" + e1.toString(), "  Result : " + response);
        }
    }
}
