/*
 * Routes the reply to a paged follower request for one user to a ResponseListener. A true Status
 * passes the whole JSON object to onJsonResponse; a false Status passes the server's Message to
 * onTextResponse. A timeout while fewer than three retries have run posts a FollowerRetryTask,
 * built from this callback and the raw reply, after 20 ms. Every other outcome ends in
 * onTextResponse with a fixed connection or processing message.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class FollowerCallback implements FutureCallback
{
    /**
     * Not read in onCompleted; it stays on the callback, which is handed to FollowerRetryTask.
     */
    final String userId;
    final int retryCount;
    final NitroBase.ResponseListener listener;
    final int page;
    final JomlakManager manager;

    FollowerCallback(JomlakManager jomlakManager, NitroBase.ResponseListener responseListener, int retryCount, String userId, int page)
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
                } else {
                    listener.onTextResponse(jsonobject.getString("Message"));
                }
            } else if (retryCount < 3 && (exception instanceof TimeoutException)) {
                // A retry count of 3 or more, or a non-timeout exception, skips this branch and
                // gives the connection message.
                manager.handler.postDelayed(new FollowerRetryTask(this, s), 20L);
            } else {
                listener.onTextResponse("\u0639\u062F\u0645 \u0627\u062A\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631");
            }
        } catch (JSONException jsonexception) {
            // Logged under the getUserFollower label with the raw reply; then the listener gets
            // the fixed processing message.
            manager.ErrorHandler("NitroHelper , getUserFollower ", (new StringBuilder()).append("").append(jsonexception.toString()).toString(), (new StringBuilder()).append("  Result : ").append(s).toString());
            listener.onTextResponse("\u0645\u0634\u06A9\u0644 \u062F\u0631 \u067E\u0631\u062F\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062A");
        }
    }
}
