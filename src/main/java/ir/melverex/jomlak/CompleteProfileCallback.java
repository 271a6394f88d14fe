/*
 * Settles the request that submits name, username, email and reagentCode. A parsed reply goes
 * through handleServerResponse, and then Status either ends the flow or turns the dialog into a
 * cancelable error. A timeout posts CompleteProfileRetry after 20 ms, which dismisses the dialog
 * and resends all four stored fields through completeProfileInfo with retry + 1. No listener is
 * involved, so on failure the dialog is the only feedback.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for completing the profile. On success it marks the client as authorised and restarts
 * the app.
 */
final class CompleteProfileCallback implements FutureCallback {
    final JomlakManager manager;
    final AlertDialogHelper dialogHelper;
    /**
     * Timeouts are retried while the count is 0, 1 or 2, so a chain started at 0 sends at most
     * four times.
     */
    final int retry;
    /**
     * The four text fields are kept only so a retry can resend them unchanged.
     */
    final String name;
    final String username;
    final String email;
    final String reagentCode;

    CompleteProfileCallback(JomlakManager manager, AlertDialogHelper dialogHelper, int retry, String name, String username, String email, String reagentCode) {
        this.manager = manager;
        this.dialogHelper = dialogHelper;
        this.retry = retry;
        this.name = name;
        this.username = username;
        this.email = email;
        this.reagentCode = reagentCode;
    }

    @Override
    public final void onCompleted(Exception exception, Object o) {
        String result = (String) o;
        try {
            // Both conditions must hold. A null body with no exception fails at once, as does any
            // exception that is not a TimeoutException.
            if (exception == null && result != null) {
                JSONObject object = new JSONObject(result);
                // handleServerResponse runs on every parsed reply before Status decides the outcome.
                manager.handleServerResponse(object);
                // A reply without Status, or a rejection without Message, throws JSONException and
                // ends in the catch block's processing-error dialog.
                if (object.getBoolean("Status")) {
                    // The dialog is dismissed before setClientAuth and restartApp.
                    dialogHelper.dismiss();
                    manager.setClientAuth(true);
                    manager.restartApp(Boolean.valueOf(true));
                } else {
                    dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
                    dialogHelper.setTitle("با شکست مواجه شد");
                    dialogHelper.setText(object.getString("Message"));
                    dialogHelper.setConfirmText("باشه");
                    dialogHelper.setCancelable(Boolean.valueOf(true));
                }
            } else if (retry < 3 && exception instanceof TimeoutException) {
                manager.handler.postDelayed(new CompleteProfileRetry(this), 20L);
            } else {
                dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
                dialogHelper.setTitle("با شکست مواجه شد");
                dialogHelper.setText("عدم اتصال به سرور");
                dialogHelper.setConfirmText("باشه");
                dialogHelper.setCancelable(Boolean.valueOf(true));
            }
        } catch (JSONException e) {
            dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
            dialogHelper.setTitle("با شکست مواجه شد");
            dialogHelper.setText("مشکل در پردازش اطلاعات");
            dialogHelper.setConfirmText("باشه");
            dialogHelper.setCancelable(Boolean.valueOf(true));
            // This handler logs after the dialog is updated, while DeleteJomlakCallback and
            // EditJomlakCallback log first. The tag is passed as written.
            manager.ErrorHandler("NitroHelper , CompleteProfile ", "" + e.toString(), "  Result : " + result);
        }
    }
}
