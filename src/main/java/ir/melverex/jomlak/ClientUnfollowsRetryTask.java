/*
 * Re-sends the unfollows request for the stored page and listener, with the retry count raised by
 * one. fetchUnfollows is declared to throw JSONException, which is printed and logged here with
 * the reply kept from the failed attempt. The listener gets no call in that case.
 */
package ir.melverex.jomlak;

import org.json.JSONException;

final class ClientUnfollowsRetryTask
    implements Runnable
{

    private String response;
    private ClientUnfollowsCallback owner;
    ClientUnfollowsRetryTask(ClientUnfollowsCallback clientunfollowscallback, String s)
    {
        owner = clientunfollowscallback;
        response = s;
    }

    @Override
    public final void run()
    {
         try {
             owner.manager.fetchUnfollows(owner.page, owner.listener, 1 + owner.retryCount);
         } catch (JSONException e) {
             e.printStackTrace();
             owner.manager.ErrorHandler("NitroHelper , getClientUnfollows ", (new StringBuilder()).append("").append(e.toString()).toString(), (new StringBuilder()).append("  Result : ").append(response).toString());
         }
    }
}
