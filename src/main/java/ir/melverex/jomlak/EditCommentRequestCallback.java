package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.jomlak.adapter.CommentAdapter;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class EditCommentRequestCallback implements FutureCallback<String> {
    final JomlakManager this$0;
    final CommentAdapter.TextCallback val$callback;
    final String val$commentId;
    final String val$content;
    final int val$retry;

    EditCommentRequestCallback(JomlakManager this$0, CommentAdapter.TextCallback textCallback, int i, String str, String str2) {
        this.this$0 = this$0;
        this.val$callback = textCallback;
        this.val$retry = i;
        this.val$commentId = str;
        this.val$content = str2;
    }

    @Override
    public final void onCompleted(Exception e, String result) {
        try {
            if (e != null || result == null) {
                // Retry timed-out requests, up to three attempts
                if (this.val$retry < 3 && (e instanceof TimeoutException)) {
                    this.this$0.handler.postDelayed(new EditCommentRequestRetry(this), 20);
                    return;
                }
                this.this$0.showDebug("مشکل 001");
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            this.this$0.handleServerResponse(jsonObject);
            if (jsonObject.getBoolean("Status")) {
                this.val$callback.accept(jsonObject.getString("newComment"));
            }
        } catch (JSONException e1) {
            this.this$0.ErrorHandler("NitroHelper , edit_Comment ", "" + e1.toString(), "  Result : " + result);
        }
    }
}
