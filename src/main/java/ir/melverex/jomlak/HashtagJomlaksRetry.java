/*
 * Posted on manager.handler when a hashtag request times out; it calls fetchJomlaksByHashtag again
 * with every argument stored in the callback it holds.
 */
package ir.melverex.jomlak;

import org.json.JSONException;

/**
 * Retries the hashtag request after the delay.
 */
final class HashtagJomlaksRetry implements Runnable
{
    /**
     * The timed-out attempt's body, possibly null, kept only for the error log below.
     */
    private  String response ;
    private  HashtagJomlaksCallback callback ;
    
    HashtagJomlaksRetry(final HashtagJomlaksCallback callback, final String response) {
        super();
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        try {
            // Re-sends with the same hashtag and page and the count plus one. JSONException is
            // caught here because this runs outside the original callback.
            callback.manager.fetchJomlaksByHashtag(callback.hashtag, callback.page, callback.callback, callback.retryCount + 1);
        }
        catch (JSONException e) {
            // The listener is not notified on this path; the failure is printed and passed to
            // ErrorHandler.
            e.printStackTrace();
            callback.manager.ErrorHandler("NitroHelper , getJomlaksFromHashtag ", "" + e.toString(), "  Result : " + response);
        }
    }
}
