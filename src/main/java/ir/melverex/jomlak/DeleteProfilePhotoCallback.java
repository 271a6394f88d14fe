/*
 * Handles the reply to a profile photo deletion and reports it both to an ActionListener and
 * through the shared alert dialog. A true Status calls onSuccess at once and shows a success
 * alert; a false Status shows the server's Message as an error, then calls onFailure. A timeout
 * with fewer than three retries posts DeleteProfilePhotoRetryTask after 20 ms, which dismisses the
 * dialog and calls deleteProfilePhoto again with the same photoId. Any other exception or a null
 * body calls onFailure with a connection-error alert, and unparsable replies are logged and
 * reported with a processing-error alert.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteProfilePhotoCallback implements FutureCallback {
    final JomlakManager manager;
    final NitroBase.ActionListener listener;
    /**
     * Kept only so that the retry task can resend the deletion for the same photo.
     */
    final String photoId;
    final AlertDialogHelper dialog;
    final int retryCount;

    DeleteProfilePhotoCallback(JomlakManager jomlakManager, NitroBase.ActionListener actionListener, AlertDialogHelper alertdialoghelper, int retryCount, String photoId) {
        manager = jomlakManager;
        listener = actionListener;
        dialog = alertdialoghelper;
        this.retryCount = retryCount;
        this.photoId = photoId;
    }

    @Override
    public final void onCompleted(Exception exception, Object obj) {
        String s = (String) obj;
        try {
            if (exception == null && s != null) {
                JSONObject jsonobject = new JSONObject(s);
                boolean flag;
                manager.handleServerResponse(jsonobject);
                flag = jsonobject.getBoolean("Status");
                if (flag) {
                    // Success is reported before the alert is built, whereas the cover callback
                    // waits for the alert to be dismissed.
                    listener.onSuccess();
                    dialog.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
                    dialog.setTitle("\u0628\u0627 \u0645\u0648\u0641\u0642\u06CC\u062A \u0627\u0646\u062C\u0627\u0645 \u0634\u062F");
                    dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                    dialog.setCancelable(Boolean.valueOf(true));
                } else {
                    dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
                    // The server's Message becomes the alert body. If Message is absent, getString
                    // throws and the catch shows a fixed message and tells the listener instead.
                    dialog.setMessage(jsonobject.getString("Message"));
                    listener.onFailure();
                    dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                    dialog.setCancelable(Boolean.valueOf(true));
                }
            } else if (retryCount < 3 && (exception instanceof TimeoutException)) {
                // With retryCount 2, this posts a retry carrying 3; a timeout on that attempt
                // fails the check and takes the connection-error branch.
                manager.handler.postDelayed(new DeleteProfilePhotoRetryTask(this), 20L);
            } else {
                listener.onFailure();
                dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
                dialog.setMessage("\u0639\u062F\u0645 \u0627\u062A\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631");
                dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                dialog.setCancelable(Boolean.valueOf(true));
            }
        } catch (JSONException jsonexception) {
            // The raw reply is logged before the listener hears of the failure.
            manager.ErrorHandler("NitroHelper , DeleteProfilePhoto ", (new StringBuilder()).append("").append(jsonexception.toString()).toString(), (new StringBuilder()).append("  Result : ").append(s).toString());
            listener.onFailure();
            dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
            dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
            dialog.setMessage("\u0645\u0634\u06A9\u0644 \u062F\u0631 \u067E\u0631\u062F\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062A");
            dialog.setConfirmText("\u0628\u0627\u0634\u0647");
            dialog.setCancelable(Boolean.valueOf(true));
        }
    }
}
