/*
 * Handles the reply to a paged following-list request for one user. A parsed reply with a true
 * Status goes to onJsonResponse and returns early; with a false Status, the server's Message goes
 * to onTextResponse. A timeout below three retries posts UserFollowingRetryTask after 20 ms, which
 * calls fetchUserFollowing again with the same userId and page. Every other failure sends the
 * listener a fixed connection or processing message.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class UserFollowingCallback implements FutureCallback
{
    final String userId;
    final int retryCount;
    final NitroBase.ResponseListener listener;
    final int page;
    final JomlakManager manager;

    UserFollowingCallback(JomlakManager jomlakManager, NitroBase.ResponseListener responseListener, int retryCount, String userId, int page)
    {
        manager = jomlakManager;
        listener = responseListener;
        this.retryCount = retryCount;
        this.userId = userId;
        this.page = page;
    }

    @Override
    public final void onCompleted(Exception exception, Object obj)
    {
        String s = (String) obj;

        try {
            if (exception == null && s != null) {
                JSONObject jsonobject = new JSONObject(s);
                boolean flag;
                manager.handleServerResponse(jsonobject);
                flag = jsonobject.getBoolean("Status");

                if (flag) {
                    listener.onJsonResponse(jsonobject);
                    // The early return takes the place of an else, so onTextResponse below runs
                    // only for a false Status.
                    return;
                }

                listener.onTextResponse(jsonobject.getString("Message"));
            } else if (retryCount < 3 && (exception instanceof TimeoutException)) {
                // The raw reply goes with the retry task only for its error log.
                manager.handler.postDelayed(new UserFollowingRetryTask(this, s), 20L);
            } else {
                listener.onTextResponse("\u0639\u062F\u0645 \u0627\u062A\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631");
            }
        } catch (JSONException jsonexception) {
            manager.ErrorHandler("NitroHelper , getUserFollowing ", (new StringBuilder()).append("").append(jsonexception.toString()).toString(), (new StringBuilder()).append("  Result : ").append(s).toString());
            listener.onTextResponse("\u0645\u0634\u06A9\u0644 \u062F\u0631 \u067E\u0631\u062F\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062A");
        }
    }
}
