/*
 * Runs on the manager's handler 200 ms after a timed-out ads request and calls fetchAds with the
 * stored page and listener and the retry count plus one.
 */
package ir.melverex.jomlak;

import org.json.JSONException;

/**
 * Retries the ad request after the delay.
 */
final class AdsRetry implements Runnable
{
    /**
     * Used only as context in the error log.
     */
    private  String response ;
    private  AdsCallback callback ;
    
    AdsRetry(final AdsCallback callback, final String response) {
        super();
        this.callback = callback;
        this.response = response;
    }
    
    @Override
    public final void run() {
        try {
            // fetchAds declares the checked JSONException, and run cannot declare it, so it has to
            // be caught here. It is both printed and passed to ErrorHandler.
            callback.manager.fetchAds(callback.page, callback.callback, callback.retryCount + 1);
        }
        catch (JSONException e) {
            e.printStackTrace();
            // The logged response is the body of the timed-out attempt. It may be null, and
            // concatenation then prints "null".
            callback.manager.ErrorHandler("NitroHelper , getAds ", "" + e.toString(), "  Result : " + response);
        }
    }
}
