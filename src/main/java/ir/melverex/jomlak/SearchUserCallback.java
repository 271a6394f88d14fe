/*
 * Completes a paged user search. A parsed reply passes through handleServerResponse and reaches
 * the listener as JSON when Status is true, otherwise as its Message text. A timeout with fewer
 * than three attempts posts SearchUserRetry, which repeats the same query and page. Any other
 * failure sends a fixed text without a debug message, and a parse error is logged through
 * ErrorHandler first.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class SearchUserCallback implements FutureCallback {
    /**
     * Query and page are stored so a retry repeats exactly the same search.
     */
    final String query;
    final int page;
    final NitroBase.ResponseListener callback;
    final int attempt;
    final JomlakManager owner;

    SearchUserCallback(JomlakManager manager, NitroBase.ResponseListener responseListener, int attemptCount, String query, int page) {
        this.owner = manager;
        this.callback = responseListener;
        this.attempt = attemptCount;
        this.query = query;
        this.page = page;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        String resultString = (String) result;
        try {
            if (e == null && resultString != null) {
                JSONObject jsonObject = new JSONObject(resultString);
                owner.handleServerResponse(jsonObject);
                if (jsonObject.getBoolean("Status")) {
                    callback.onJsonResponse(jsonObject);
                } else {
                    callback.onTextResponse(jsonObject.getString("Message"));
                }
            } else if (attempt < 3 && e instanceof TimeoutException) {
                owner.handler.postDelayed(new SearchUserRetry(this), 20);
            } else {
                callback.onTextResponse("عدم اتصال به سرور");
            }
        } catch (JSONException je) {
            owner.ErrorHandler("NitroHelper , SearchUser ", je.toString() + "", "  Result : " + resultString);
            callback.onTextResponse("مشکل در پردازش اطلاعات");
        }
    }
}
