/*
 * Finishes a comment deletion. After parsing the reply, it tells the ActionListener of success or
 * failure and turns the shared AlertDialogHelper into a success or error alert; in every branch
 * the listener is called before the dialog changes. A timeout with fewer than three retries
 * instead posts DeleteCommentRetryTask after 20 ms, which dismisses the dialog and calls
 * deleteComment again with the same commentId, flag and listener. In that branch this callback
 * touches neither the listener nor the dialog.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteCommentCallback implements FutureCallback {
    final String commentId;
    final JomlakManager manager;
    final AlertDialogHelper dialog;
    final NitroBase.ActionListener listener;
    final int retryCount;
    /**
     * Passed unchanged to deleteComment on a retry; onCompleted never reads it.
     */
    final Boolean flag;

    DeleteCommentCallback(JomlakManager jomlakManager, NitroBase.ActionListener actionListener, AlertDialogHelper alertdialoghelper, int retryCount, String commentId, Boolean flag) {
        manager = jomlakManager;
        listener = actionListener;
        dialog = alertdialoghelper;
        this.retryCount = retryCount;
        this.commentId = commentId;
        this.flag = flag;
    }

    @Override
    public final void onCompleted(Exception exception, Object obj) {
        String s = (String) obj;
        try {
            if (exception == null && s != null) {
                JSONObject jsonobject = new JSONObject(s);
                // This local shadows the Boolean field of the same name, so the Status checks
                // below use only the reply.
                boolean flag;
                manager.handleServerResponse(jsonobject);
                flag = jsonobject.getBoolean("Status");
                if (flag) {
                    listener.onSuccess();
                    dialog.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
                    dialog.setTitle("\u0628\u0627 \u0645\u0648\u0641\u0642\u06CC\u062A \u0627\u0646\u062C\u0627\u0645 \u0634\u062F");
                    dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                    dialog.setCancelable(Boolean.valueOf(true));
                } else {
                    // On a false Status, onFailure runs before Message is read. A reply without
                    // Message therefore reaches onFailure here and again in the catch.
                    listener.onFailure();
                    dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
                    dialog.setMessage(jsonobject.getString("Message"));
                    dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                    dialog.setCancelable(Boolean.valueOf(true));
                }
            } else if (retryCount < 3 && (exception instanceof TimeoutException)) {
                manager.handler.postDelayed(new DeleteCommentRetryTask(this), 20L);
            } else {
                listener.onFailure();
                dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
                dialog.setMessage("\u0639\u062F\u0645 \u0627\u062A\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631");
                dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                dialog.setCancelable(Boolean.valueOf(true));
            }
        } catch (JSONException jsonexception) {
            // A parse failure is logged with the raw reply, then reported like a lost connection
            // but with a different fixed message.
            manager.ErrorHandler("NitroHelper , DeleteComment ", (new StringBuilder()).append("").append(jsonexception.toString()).toString(), (new StringBuilder()).append("  Result : ").append(s).toString());
            listener.onFailure();
            dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
            dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
            dialog.setMessage("\u0645\u0634\u06A9\u0644 \u062F\u0631 \u067E\u0631\u062F\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062A");
            dialog.setConfirmText("\u0628\u0627\u0634\u0647");
            dialog.setCancelable(Boolean.valueOf(true));
        }
    }
}
