/*
 * Settles one profile image upload. onCompleted parses the reply, passes it to the manager's
 * handleServerResponse, and then uses Status to pick the success or error form of the shared
 * dialog. A timeout instead posts AddProfileImageRetry on the manager's handler, which resends the
 * stored file and listener through uploadProfileImage. The retry count is carried in the retry
 * field and is the only thing that changes between attempts.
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

/**
 * Callback for the profile image upload. The listener hears only final outcomes; a timed-out
 * attempt that is retried calls neither onSuccess nor onFailure.
 */
final class AddProfileImageCallback implements FutureCallback {
    final JomlakManager manager;
    final AlertDialogHelper dialogHelper;
    final NitroBase.ActionListener callback;
    /**
     * Attempt counter. Timeouts are retried while it is 0, 1 or 2, so a chain started at 0 uploads
     * at most four times; at 3 a timeout goes to the connection-failure branch.
     */
    final int retry;
    /**
     * The same File is resent unchanged on every retry.
     */
    final File image;

    AddProfileImageCallback(JomlakManager manager, AlertDialogHelper dialogHelper, NitroBase.ActionListener callback, int retry, File image) {
        this.manager = manager;
        this.dialogHelper = dialogHelper;
        this.callback = callback;
        this.retry = retry;
        this.image = image;
    }

    @Override
    public final void onCompleted(Exception exception, Object o) {
        String result = (String) o;
        try {
            // Both conditions must hold. A null body with no exception, or any exception other
            // than a timeout, fails at once with no retry.
            if (exception == null && result != null) {
                JSONObject object = new JSONObject(result);
                manager.handleServerResponse(object);
                // The dialog is updated before the listener runs, so the listener sees the
                // finished dialog state.
                if (object.getBoolean("Status")) {
                    dialogHelper.setType(SweetAlertDialog.AlertType.SUCCESS);
                    dialogHelper.setTitle("با موفقیت ارسال شد");
                    dialogHelper.setConfirmText("باشه");
                    dialogHelper.setCancelable(Boolean.valueOf(true));
                    callback.onSuccess();
                } else {
                    dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
                    dialogHelper.setTitle("با شکست مواجه شد");
                    // If Message is missing, getString throws and the catch block runs instead.
                    // The dialog type and title set just above stay in place, and onFailure is
                    // reached from the catch.
                    dialogHelper.setText(object.getString("Message"));
                    dialogHelper.setConfirmText("باشه");
                    dialogHelper.setCancelable(Boolean.valueOf(true));
                    callback.onFailure();
                }
            } else if (retry < 3 && exception instanceof TimeoutException) {
                // The retry waits 2000 ms, far longer than the 20 ms and 200 ms delays used by the
                // other handlers here. Example: an attempt with retry 2 times out and posts a
                // retry with 3, and if that one also times out it goes to the else branch below.
                manager.handler.postDelayed(new AddProfileImageRetry(this), 2000L);
            } else {
                // onFailure runs before the dialog is updated here, unlike the rejected-reply
                // branch.
                callback.onFailure();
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
            callback.onFailure();
            // The tag, the exception text and the raw body are passed on as written. This path
            // also runs when a well-formed reply lacks the Status or Message key.
            manager.ErrorHandler("NitroHelper , addProfileImage ", "" + e.toString(), "  Result : " + result);
        }
    }
}
