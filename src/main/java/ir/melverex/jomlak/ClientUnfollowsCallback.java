/*
 * Turns the reply to a paged unfollows request into listener calls. A true Status passes the whole
 * JSON object to onJsonResponse; a false Status sends the server's Message to onTextResponse.
 * Timeouts below three retries are re-sent with the same page through ClientUnfollowsRetryTask.
 * Other failures and unparsable replies send a fixed text to onTextResponse, and parse errors are
 * also logged through ErrorHandler.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class ClientUnfollowsCallback implements FutureCallback
{
    final int retryCount;
    final NitroBase.ResponseListener listener;
    final int page;
    final JomlakManager manager;

    ClientUnfollowsCallback(JomlakManager jomlakManager, NitroBase.ResponseListener responseListener, int retryCount, int page)
    {
        manager = jomlakManager;
        listener = responseListener;
        this.retryCount = retryCount;
        this.page = page;
    }

    @Override
    public final void onCompleted(Exception exception, Object obj)
    {
        String s = (String) obj;
        try {
            // With a null exception and a null body, the timeout test fails too, because null is
            // never a TimeoutException, so the final else runs.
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
                // The raw reply s goes to the retry task only so that its own error log can
                // include it.
                manager.handler.postDelayed(new ClientUnfollowsRetryTask(this, s), 20L);
            } else {
                listener.onTextResponse("\u0639\u062F\u0645 \u0627\u062A\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631");
            }
        } catch (JSONException jsonexception) {
            manager.ErrorHandler("NitroHelper , getClientUnfollows ", (new StringBuilder()).append("").append(jsonexception.toString()).toString(), (new StringBuilder()).append("  Result : ").append(s).toString());
            listener.onTextResponse("\u0645\u0634\u06A9\u0644 \u062F\u0631 \u067E\u0631\u062F\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062A");
        }
    }
}
