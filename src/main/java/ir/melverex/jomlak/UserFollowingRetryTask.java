/*
 * Re-sends the following-list request for the stored userId, page and listener, with the retry
 * count plus one. fetchUserFollowing is declared to throw JSONException, which is printed and
 * logged with the reply kept from the timed-out attempt. The listener gets no call in that case.
 */
package ir.melverex.jomlak;

import org.json.JSONException;

final class UserFollowingRetryTask
    implements Runnable
{

    private String response;
    private UserFollowingCallback owner;
    UserFollowingRetryTask(UserFollowingCallback userfollowingcallback, String s)
    {
        owner = userfollowingcallback;
        response = s;
    }

    @Override
    public final void run()
    {
         try {
             owner.manager.fetchUserFollowing(owner.userId, owner.page, owner.listener, 1 + owner.retryCount);
         } catch (JSONException e) {
             e.printStackTrace();
             owner.manager.ErrorHandler("NitroHelper , getUserFollowing ", (new StringBuilder()).append("").append(e.toString()).toString(), (new StringBuilder()).append("  Result : ").append(response).toString());
         }
    }
}
