/*
 * Delivers one page of comments for a given id to a ResponseListener. Every result is logged
 * first. A reply that parses goes to handleServerResponse, then to onJsonResponse, or, when Status
 * is false, to onTextResponse with the server's Message. Timeouts retry through GetCommentsRetry
 * after 20 ms, keeping the id and page, while fewer than three retries have run.
 */
package ir.melverex.jomlak;

import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class GetCommentsCallback implements FutureCallback {
    final JomlakManager owner;
    final NitroBase.ResponseListener listener;
    final int retryCount;
    /**
     * The id and page are kept only so that a retry can request the same page.
     */
    final String jomlakId;
    final int page;
    GetCommentsCallback(JomlakManager owner, NitroBase.ResponseListener listener, int retryCount, String jomlakId, int page) {
        this.owner = owner;
        this.listener = listener;
        this.retryCount = retryCount;
        this.jomlakId = jomlakId;
        this.page = page;
    }
    @Override
    public final void onCompleted(Exception e, Object result) {
        final String res=(String)result;
        Log.e("result","GetComment get"+res);
        try {
            if (e == null && result != null) {

                JSONObject jObject =new JSONObject(result.toString());
                owner.handleServerResponse(jObject);
                if(jObject.getBoolean("Status")) {
                    listener.onJsonResponse(jObject);
                }else {
                    // A missing Message key falls into the parse-error branch.
                    listener.onTextResponse(jObject.getString("Message"));
                }
            } else {
                if (retryCount < 3 && e instanceof TimeoutException) {
                    owner.handler.postDelayed(new GetCommentsRetry(this), 20);
                } else {
                    owner.showDebug("مشکل 001");
                    listener.onTextResponse("عدم اتصال به سرور");
                    // String.valueOf gives "null" here when the result was null and no exception
                    // was passed.
                    owner.ErrorHandler("NitroHelper, getComments ",String.valueOf(e),("  Result : "+res));
                }
            }
        }  catch (JSONException e1) {
            owner.ErrorHandler("NitroHelper , getComments ",e1.toString(),("  Result : "+res));
            listener.onTextResponse("مشکل در پردازش اطلاعات");
        }
    }
}
