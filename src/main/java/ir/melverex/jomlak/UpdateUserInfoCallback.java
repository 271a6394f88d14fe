/*
 * Processes the reply to a user-info update in the background. Timeouts retry through
 * UpdateUserInfoRetry after 5000 ms while fewer than three retries have run, other errors are
 * dropped, and parse errors reach only ErrorHandler.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the user-info update reply. There is no listener, so the parsed JSON goes only to
 * handleServerResponse.
 */
final class UpdateUserInfoCallback implements FutureCallback {
    final JomlakManager owner;
    /**
     * Retries made so far; a run starting at 0 stops retrying once a timeout arrives at count 3.
     */
    final int retryCount;
    UpdateUserInfoCallback(JomlakManager owner, int retryCount) {
        this.owner = owner;
        this.retryCount = retryCount;
    }
    @Override
    public final void onCompleted(Exception e, Object result) {
        final String res=(String)result;
        try {
            if (e == null && result != null) {

                JSONObject jObject =new JSONObject(res);
                owner.handleServerResponse(jObject);

            } else {
                if (retryCount < 3 && e instanceof TimeoutException) {
                    owner.handler.postDelayed(new UpdateUserInfoRetry(this), 5000);
                }
            }
        }  catch (JSONException e1) {
            owner.ErrorHandler("NitroHelper , UpdateUserInfo ",e1.toString(),("  Result : "+res));
        }
    }
}
