/*
 * Reports the result of a profile update in a dialog and to an ActionListener. A reply that parses
 * goes to handleServerResponse, and its Status selects a success or an error dialog with onSuccess
 * or onFailure. On a timeout with fewer than three retries, UpdateProfileRetry is posted after 20
 * ms to send the stored request body again. Any other failure, and any JSON error, shows an error
 * dialog and calls onFailure.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateProfileCallback implements FutureCallback {
    final JomlakManager owner;
    final AlertDialogHelper dialog;
    final NitroBase.ActionListener listener;
    final int retryCount;
    /**
     * The request body is kept so that a retry can send it unchanged.
     */
    final JSONObject body;
    UpdateProfileCallback(JomlakManager owner, AlertDialogHelper dialog, NitroBase.ActionListener listener, int retryCount, JSONObject body) {
        this.owner = owner;
        this.dialog = dialog;
        this.listener = listener;
        this.retryCount = retryCount;
        this.body = body;
    }
    @Override
    public final void onCompleted(Exception e, Object result) {
        final String res=(String)result;
        try {
            if (e == null && result != null) {
                JSONObject jObject = new JSONObject(res);
                owner.handleServerResponse(jObject);
                if (jObject.getBoolean("Status")) {
                    dialog.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
                    dialog.setTitleText("با موفقیت انجام شد");
                    dialog.setConfirmText("باشه");
                    dialog.setCancelable(true);
                    listener.onSuccess();
                } else {
                    dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    dialog.setTitleText("با شکست مواجه شد");
                    // The server's Message becomes the dialog text; a missing key falls into the
                    // parse-error branch.
                    dialog.setContentText(jObject.getString("Message"));
                    dialog.setConfirmText("باشه");
                    dialog.setCancelable(true);
                    listener.onFailure();
                }
            } else {
                // For a run started at count 0, timeouts retry at counts 1, 2 and 3, and a timeout
                // at count 3 shows the failure dialog.
                if ((retryCount < 3) && (e instanceof TimeoutException)) {
                    // The raw result text goes with the retry only so it can be logged if the new
                    // send throws.
                    owner.handler.postDelayed(new UpdateProfileRetry(this,res),20);
                } else {
                    dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    dialog.setTitleText("با شکست مواجه شد");
                    dialog.setContentText("عدم اتصال به سرور");
                    dialog.setConfirmText("باشه");
                    dialog.setCancelable(true);
                    listener.onFailure();
                }
            }
        } catch (JSONException e1) {
            dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
            dialog.setTitleText("با شکست مواجه شد");
            dialog.setContentText("مشکل در پردازش اطلاعات");
            dialog.setConfirmText("باشه");
            dialog.setCancelable(true);
            listener.onFailure();
            owner.ErrorHandler("NitroHelper , updateProfileInfo",e1.toString(),("  Result : "+res));
        }
    }
}
