/*
 * Settles an edit request. A parsed reply goes through handleServerResponse, and then Status
 * chooses the success or error form of the dialog. Each final branch installs its own dismiss
 * listener, which decides what closing the dialog does. A timeout posts EditJomlakRetry after 20
 * ms and sets no dismiss listener. No callback is called, so the dialog and its dismiss listener
 * carry the whole outcome.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.io.File;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the edit request. Every edit field is kept so that a timed-out attempt can be
 * resent unchanged.
 */
final class EditJomlakCallback implements FutureCallback {
    final JomlakManager manager;
    final AlertDialogHelper dialogHelper;
    final int retry;
    final String jomlakId;
    final String text;
    final String hashtags;
    /**
     * The same JSONArray and File instances are stored without copying, so a retry sends whatever
     * they hold at that moment.
     */
    final JSONArray images;
    final File image;
    final String color;
    /**
     * radioX and radioY are used as given and kept only for the resend.
     */
    final int radioX;
    final int radioY;

    EditJomlakCallback(JomlakManager manager, AlertDialogHelper dialogHelper, int retry, String jomlakId, String text, String hashtags, JSONArray images, File image, String color, int radioX, int radioY) {
        this.manager = manager;
        this.dialogHelper = dialogHelper;
        this.retry = retry;
        this.jomlakId = jomlakId;
        this.text = text;
        this.hashtags = hashtags;
        this.images = images;
        this.image = image;
        this.color = color;
        this.radioX = radioX;
        this.radioY = radioY;
    }

    @Override
    public final void onCompleted(Exception exception, Object o) {
        String result = (String) o;
        try {
            // Both conditions must hold. A null body with no exception, or an exception other than
            // a timeout, goes straight to the connection-failure branch.
            if (exception == null && result != null) {
                JSONObject object = new JSONObject(result);
                // handleServerResponse runs before Status is read, for failed replies as well as
                // successful ones.
                manager.handleServerResponse(object);
                if (object.getBoolean("Status")) {
                    dialogHelper.setType(SweetAlertDialog.AlertType.SUCCESS);
                    dialogHelper.setTitle("با موفقیت بروز شد");
                    dialogHelper.setConfirmText("باشه");
                    dialogHelper.setCancelable(Boolean.valueOf(true));
                    // Only the success path ends the activity, once the user dismisses the dialog.
                    dialogHelper.setOnDismissListener(new EditJomlakSuccessDismiss(this));
                } else {
                    dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
                    dialogHelper.setTitle("با شکست مواجه شد");
                    dialogHelper.setText(object.getString("Message"));
                    dialogHelper.setConfirmText("باشه");
                    dialogHelper.setCancelable(Boolean.valueOf(true));
                    // Every failure path sets a no-op listener, which replaces any earlier one, so
                    // dismissing does not finish the activity.
                    dialogHelper.setOnDismissListener(new EditJomlakNoopDismiss(this));
                }
            } else if (retry < 3 && exception instanceof TimeoutException) {
                // Retry counts 0, 1 and 2 each post a retry, so a chain started at 0 makes up to
                // four attempts. This branch leaves the dialog's dismiss listener unchanged.
                manager.handler.postDelayed(new EditJomlakRetry(this), 20L);
            } else {
                dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
                dialogHelper.setTitle("با شکست مواجه شد");
                dialogHelper.setText("عدم اتصال به سرور");
                dialogHelper.setConfirmText("باشه");
                dialogHelper.setCancelable(Boolean.valueOf(true));
                // Like the no-op listener set on rejection, this listener does nothing. Closing
                // the dialog after a connection failure therefore leaves the activity open.
                dialogHelper.setOnDismissListener(new EditJomlakErrorDismiss(this));
            }
        } catch (JSONException e) {
            // This handler logs before touching the dialog; the tag and the raw result are passed
            // as written.
            manager.ErrorHandler("NitroHelper , EditJomlak ", "" + e.toString(), "  Result : " + result);
            dialogHelper.setType(SweetAlertDialog.AlertType.ERROR);
            dialogHelper.setTitle("با شکست مواجه شد");
            dialogHelper.setText("مشکل در پردازش اطلاعات");
            dialogHelper.setConfirmText("باشه");
            dialogHelper.setCancelable(Boolean.valueOf(true));
            dialogHelper.setOnDismissListener(new EditJomlakCatchDismiss(this));
        }
    }
}
