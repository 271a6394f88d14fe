/*
 * Retries a follower fetch by re-running the owner callback's request for the same user, page and
 * listener with one more retry counted, and reports any exception with the earlier response text.
 */
package ir.melverex.jomlak;

final class FollowerRetryTask
    implements Runnable
{

    private String response;
    private FollowerCallback owner;
    FollowerRetryTask(FollowerCallback followercallback, String s)
    {
        owner = followercallback;
        response = s;
    }

    @Override
    public final void run()
    {
        try {
            // Passing retryCount plus one means an owner at retry 0 issues attempt 1.
            owner.manager.fetchUserFollowers(owner.userId, owner.page, owner.listener, 1 + owner.retryCount);
        } catch (Exception e) {
            e.printStackTrace();
            owner.manager.ErrorHandler("NitroHelper , getUserFollower ", (new StringBuilder()).append("").append(e.toString()).toString(), (new StringBuilder()).append("  Result : ").append(response).toString());
        }
    }
}
