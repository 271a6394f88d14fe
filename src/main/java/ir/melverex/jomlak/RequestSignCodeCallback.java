/*
 * Handles the reply to a sign-code request for one phone, showing errors in the AlertDialogHelper
 * dialog and reporting success to a JomlakManager.StringCallback. Success closes the dialog and
 * calls onStringResult. A false Status or a failure leaves the dialog up as an error with a
 * confirm button, and a timeout below the limit posts RequestSignCodeRetry on manager.handler.
 * Connection and parse failures are also sent to ErrorHandler under different tags.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the sign-code request. On success it passes the stored callbackArg, not the server
 * reply, to the string callback.
 */
final class RequestSignCodeCallback implements FutureCallback {
    final JomlakManager manager;
    final AlertDialogHelper dialogHelper;
    final JomlakManager.StringCallback callback;
    /**
     * Set once in the constructor and read only on success.
     */
    private String callbackArg;
    /**
     * Attempts made so far; retries stop once this reaches 3.
     */
    final int retry;
    final String phone;

    RequestSignCodeCallback(JomlakManager manager, AlertDialogHelper dialogHelper, JomlakManager.StringCallback callback, String callbackArg, int retry, String phone) {
        this.manager = manager;
        this.dialogHelper = dialogHelper;
        this.callback = callback;
        this.callbackArg = callbackArg;
        this.retry = retry;
        this.phone = phone;
    }

    @Override
    public final void onCompleted(Exception exception, Object o) {
        String result = (String) o;
        try {
            if (exception == null && result != null) {
                JSONObject object = new JSONObject(result);
                // handleServerResponse runs before Status is read, so it sees every parsed reply, failed
                // ones included.
                manager.handleServerResponse(object);
                // A reply with no Status or Message field throws JSONException and ends in the
                // processing-error dialog below.
                if (object.getBoolean("Status")) {
                    // Dismissed before onStringResult, so the dialog is closed even if the
                    // callback throws.
                    dialogHelper.dismiss();
                    callback.onStringResult(callbackArg);
                } else {
                    dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
                    dialogHelper.setTitle("با شکست مواجه شد");
                    dialogHelper.setText(object.getString("Message"));
                    dialogHelper.setConfirmText("باشه");
                    dialogHelper.setCancelable(Boolean.valueOf(true));
                }
            } else if (retry < 3 && exception instanceof TimeoutException) {
                // The 20 ms delay lets this callback return before the next request starts.
                manager.handler.postDelayed(new RequestSignCodeRetry(this), 20L);
            } else {
                // Also reached when the body is null with no exception, which is not retried.
                dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
                dialogHelper.setTitle("با شکست مواجه شد");
                dialogHelper.setText("عدم اتصال به سرور");
                dialogHelper.setConfirmText("باشه");
                dialogHelper.setCancelable(Boolean.valueOf(true));
                // exception may be null here, and string concatenation then logs the text null.
                manager.ErrorHandler("NitroHelper , CheckSignCode -1", "" + exception, "  Result : " + result);
            }
        } catch (JSONException e) {
            dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
            dialogHelper.setTitle("با شکست مواجه شد");
            dialogHelper.setText("مشکل در پردازش اطلاعات");
            dialogHelper.setConfirmText("باشه");
            dialogHelper.setCancelable(Boolean.valueOf(true));
            // Tagged -2 to tell a bad reply apart from the -1 connection failure in the log.
            manager.ErrorHandler("NitroHelper , CheckSignCode -2 ", "" + e.toString(), "  Result : " + result);
        }
    }
}
