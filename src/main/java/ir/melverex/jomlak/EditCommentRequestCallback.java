/*
 * Handles the reply to a comment edit. When Status is true it hands the server's newComment text
 * to the adapter's TextCallback, and otherwise it tells the caller nothing. A timeout posts
 * EditCommentRequestRetry after 20 ms with the same id and content. Other request failures only
 * call showDebug, and parse errors are only logged.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.jomlak.adapter.CommentAdapter;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class EditCommentRequestCallback implements FutureCallback<String> {
    final JomlakManager manager;
    final CommentAdapter.TextCallback callback;
    final String commentId;
    final String content;
    /**
     * Retry counts 0, 1 and 2 each lead to another request, so a chain started at 0 sends up to
     * four requests in all.
     */
    final int retry;

    EditCommentRequestCallback(JomlakManager manager, CommentAdapter.TextCallback callback, int retry, String commentId, String content) {
        this.manager = manager;
        this.callback = callback;
        this.retry = retry;
        this.commentId = commentId;
        this.content = content;
    }

    @Override
    public final void onCompleted(Exception e, String result) {
        try {
            if (e != null || result == null) {
                // Retry timed-out requests, up to three attempts
                if (this.retry < 3 && (e instanceof TimeoutException)) {
                    this.manager.handler.postDelayed(new EditCommentRequestRetry(this), 20);
                    return;
                }
                // A fixed debug text is shown and the callback is not called.
                this.manager.showDebug("مشکل 001");
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            this.manager.handleServerResponse(jsonObject);
            // When Status is false the reply's Message is never read and nothing is shown or
            // called.
            if (jsonObject.getBoolean("Status")) {
                // Only the newComment field is passed on. A reply without it throws JSONException
                // and is logged like a parse failure.
                this.callback.accept(jsonObject.getString("newComment"));
            }
        } catch (JSONException e1) {
            this.manager.ErrorHandler("NitroHelper , edit_Comment ", "" + e1.toString(), "  Result : " + result);
        }
    }
}
