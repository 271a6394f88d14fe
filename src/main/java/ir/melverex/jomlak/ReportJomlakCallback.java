/*
 * Turns the reply to a report request into changes on the AlertDialogHelper dialog it was given,
 * rather than calling a listener. Success, a server rejection, a connection failure and an
 * unreadable reply each set the type, title, text, confirm label, cancelable flag and a dismiss
 * listener. A timeout below the limit instead waits 5 seconds and posts ReportJomlakRetry, which
 * dismisses the dialog and resends.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the report request. Only the id and the retry count are needed to resend it.
 */
final class ReportJomlakCallback implements FutureCallback {
    final JomlakManager manager;
    final AlertDialogHelper dialogHelper;
    /**
     * Attempts made so far; the retry passes this plus one to reportJomlakRequest.
     */
    final int retry;
    final String jomlakId;

    ReportJomlakCallback(JomlakManager manager, AlertDialogHelper dialogHelper, int retry, String jomlakId) {
        this.manager = manager;
        this.dialogHelper = dialogHelper;
        this.retry = retry;
        this.jomlakId = jomlakId;
    }

    @Override
    public final void onCompleted(Exception exception, Object o) {
        String result = (String) o;
        try {
            if (exception == null && result != null) {
                JSONObject object = new JSONObject(result);
                // handleServerResponse sees every parsed reply before its Status is checked.
                manager.handleServerResponse(object);
                if (object.getBoolean("Status")) {
                    dialogHelper.setType(SweetAlertDialog.AlertType.SUCCESS);
                    dialogHelper.setTitle("با موفقیت ارسال شد");
                    dialogHelper.setConfirmText("باشه");
                    dialogHelper.setCancelable(Boolean.valueOf(true));
                    dialogHelper.setOnDismissListener(new ReportJomlakSuccessDismiss(this));
                } else {
                    dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
                    dialogHelper.setTitle("با شکست مواجه شد");
                    // A missing Message throws JSONException after the type and title are already
                    // set, and the catch then overwrites them.
                    dialogHelper.setText(object.getString("Message"));
                    dialogHelper.setConfirmText("باشه");
                    dialogHelper.setCancelable(Boolean.valueOf(true));
                    dialogHelper.setOnDismissListener(new ReportJomlakNoopDismiss(this));
                }
            } else if (retry < 3 && exception instanceof TimeoutException) {
                // Waits 5000 ms, unlike the 20 ms used by the fetch callbacks; the dialog stays up
                // until ReportJomlakRetry dismisses it.
                manager.handler.postDelayed(new ReportJomlakRetry(this), 5000L);
            } else {
                // Reached for a non-timeout exception, a timeout at retry 3, or a null body with
                // no exception, which is never retried.
                dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
                dialogHelper.setTitle("با شکست مواجه شد");
                dialogHelper.setText("عدم اتصال به سرور");
                dialogHelper.setConfirmText("باشه");
                dialogHelper.setCancelable(Boolean.valueOf(true));
                // Unlike RequestSignCodeCallback, this branch does not call ErrorHandler.
                dialogHelper.setOnDismissListener(new ReportJomlakErrorDismiss(this));
            }
        } catch (JSONException e) {
            // Logged before the dialog changes; the catch covers both parsing the body and reading
            // Status or Message.
            manager.ErrorHandler("NitroHelper , ReportJomlak ", "" + e.toString(), "  Result : " + result);
            dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
            dialogHelper.setTitle("با شکست مواجه شد");
            dialogHelper.setText("مشکل در پردازش اطلاعات");
            dialogHelper.setConfirmText("باشه");
            dialogHelper.setCancelable(Boolean.valueOf(true));
            dialogHelper.setOnDismissListener(new ReportJomlakCatchDismiss(this));
        }
    }
}
