package ir.melverex.jomlak;

/**
 * Retries the follower request for the stored username and page.
 */
final class FollowerRetryTask implements Runnable {
    private FollowerCallback callback;

    private String response;

    FollowerRetryTask(FollowerCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        // Any Exception is caught here, not only JSONException, so a failing retry is logged
        // instead of escaping the handler's thread.
        try {
            this.callback.this$0.fetchUserFollowers(this.callback.val$username, this.callback.val$page, this.callback.val$callback, this.callback.val$retryCount + 1);
        } catch (Exception e) {
            e.printStackTrace();
            // The response comes from the failed attempt and may be null.
            this.callback.this$0.ErrorHandler("NitroHelper , getUserFollower ", "" + e.toString(), "  Result : " + this.response);
        }
    }
}
