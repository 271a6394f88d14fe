/*
 * Turns the reply to a cover-image upload into dialog and listener updates, and retries on
 * timeouts. A reply that parses as JSON goes to the manager's handleServerResponse, and its Status
 * flag picks a success or an error dialog, followed by onSuccess or onFailure. A timeout with
 * fewer than three retries so far posts an AddCoverImageRetry after 2000 ms, which uploads the
 * same file again with the count raised. Any other error ends in a connection-failure dialog.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.io.File;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class AddCoverImageCallback implements FutureCallback {
    final JomlakManager owner;
    final AlertDialogHelper dialog;
    final NitroBase.ActionListener listener;
    /**
     * Retry number of this upload. A timeout retries only while it is below 3, so a run started at
     * 0 makes at most four attempts.
     */
    final int retryCount;
    final File file;
    AddCoverImageCallback(JomlakManager owner, AlertDialogHelper dialog, NitroBase.ActionListener listener, int retryCount, File file) {
        this.owner = owner;
        this.dialog = dialog;
        this.listener = listener;
        this.retryCount = retryCount;
        this.file = file;
    }
    @Override
    public final void onCompleted(Exception e, Object result) {
        final String res=(String)result;
        try {
            if (e == null && result != null) {

                JSONObject jObject =new JSONObject(res);
                // Runs for every reply that parses, whatever its Status.
                owner.handleServerResponse(jObject);
                if(jObject.getBoolean("Status")){
                    dialog.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
                    dialog.setTitleText("با موفقیت ارسال شد");
                    dialog.setConfirmText("باشه");
                    dialog.setCancelable(true);
                    listener.onSuccess();
                }else {
                    dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    dialog.setTitleText("با شکست مواجه شد");
                    // A missing Message key throws here and lands in the JSON error branch.
                    dialog.setContentText(jObject.getString("Message"));
                    dialog.setConfirmText("باشه");
                    dialog.setCancelable(true);
                    listener.onFailure();
                }

            } else {
                // A null result with no exception, or any error other than a timeout, skips the
                // retry and fails at once; here the listener is told before the dialog changes.
                if(retryCount< 3 && e instanceof TimeoutException){
                    owner.handler.postDelayed(new AddCoverImageRetry(this),2000);
                }else {
                    listener.onFailure();
                    dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    dialog.setTitleText("با شکست مواجه شد");
                    dialog.setContentText("عدم اتصال به سرور");
                    dialog.setConfirmText("باشه");
                    dialog.setCancelable(true);
                }
            }
        }catch (JSONException e1) {
            dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
            dialog.setTitleText("با شکست مواجه شد");
            dialog.setContentText("مشکل در پردازش اطلاعات");
            dialog.setConfirmText("باشه");
            dialog.setCancelable(true);
            listener.onFailure();
            owner.ErrorHandler("NitroHelper , addCoverImage ",e1.toString(),("  Result : "+res));
        }
    }
}
