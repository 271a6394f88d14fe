/*
 * Handles the reply to a cover deletion. On success the listener is not called at once: the
 * success alert gets a DeleteCoverDismissListener, so onSuccess fires only when that alert is
 * dismissed. Failures call onFailure and show an error alert with the server's Message, a
 * connection message, or a processing message. Timeouts with fewer than three retries post
 * DeleteCoverRetryTask, which dismisses the dialog and calls deleteCover again; it is posted after
 * 2000 ms, not the 20 ms used by the other callbacks.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteCoverCallback implements FutureCallback
{
    /**
     * Retries already made. With 2, a timeout still retries as 3; with 3, it shows the connection
     * error.
     */
    final int retryCount;
    final NitroBase.ActionListener listener;
    final JomlakManager manager;
    final AlertDialogHelper dialog;

    DeleteCoverCallback(JomlakManager jomlakManager, AlertDialogHelper alertdialoghelper, NitroBase.ActionListener actionListener, int retryCount)
    {
        manager = jomlakManager;
        dialog = alertdialoghelper;
        listener = actionListener;
        this.retryCount = retryCount;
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
                    dialog.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
                    dialog.setTitle("\u0628\u0627 \u0645\u0648\u0641\u0642\u06CC\u062A \u0627\u0646\u062C\u0627\u0645 \u0634\u062F");
                    dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                    dialog.setCancelable(Boolean.valueOf(true));
                    // onSuccess is deferred until dismissal; until the alert is dismissed, the
                    // listener hears nothing.
                    dialog.setOnDismissListener(new DeleteCoverDismissListener(this));
                } else {
                    // On failure, by contrast, the listener is told as soon as the server's Message
                    // is read; without one, only the catch below tells it.
                    dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
                    dialog.setMessage(jsonobject.getString("Message"));
                    listener.onFailure();
                    dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                    dialog.setCancelable(Boolean.valueOf(true));
                }
            } else if (retryCount < 3 && (exception instanceof TimeoutException)) {
                // Waits 2000 ms before the retry task runs, a hundred times the 20 ms delay of the
                // other retry paths.
                manager.handler.postDelayed(new DeleteCoverRetryTask(this), 2000L);
            } else {
                listener.onFailure();
                dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
                dialog.setMessage("\u0639\u062F\u0645 \u0627\u062A\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631");
                dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                dialog.setCancelable(Boolean.valueOf(true));
            }
        } catch (JSONException jsonexception) {
            // The error is logged first; then the listener is told and the alert is set up for a
            // processing error.
            manager.ErrorHandler("NitroHelper , DeleteCover ", (new StringBuilder()).append("").append(jsonexception.toString()).toString(), (new StringBuilder()).append("  Result : ").append(s).toString());
            listener.onFailure();
            dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
            dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
            dialog.setMessage("\u0645\u0634\u06A9\u0644 \u062F\u0631 \u067E\u0631\u062F\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062A");
            dialog.setConfirmText("\u0628\u0627\u0634\u0647");
            dialog.setCancelable(Boolean.valueOf(true));
        }
    }
}
