/*
 * Handles the reply to the clear-notifications request sent by ClearNotificationsConfirmListener.
 * It reaches that listener's manager, dialog, ActionListener and retry count through the confirm
 * field and keeps no state of its own. A parsed reply goes through handleServerResponse, and then
 * Status picks the success or error dialog. A timeout posts ClearNotificationsRetry after 20 ms.
 * Only success notifies the ActionListener; every failure path updates the dialog alone.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class ClearNotificationsCallback implements FutureCallback<String> {
    ClearNotificationsCallback(ClearNotificationsConfirmListener confirm) {
        this.confirm = confirm;
    }

    /**
     * This is the shared state for the whole attempt; the retry count read below is the one the
     * confirm listener was built with.
     */
    final ClearNotificationsConfirmListener confirm;

    @Override
    public final void onCompleted(final Exception e, final String result) {
        try {
            if (e != null || result == null) {
                // Retry timed-out requests, up to three attempts
                if (this.confirm.retry < 3 && (e instanceof TimeoutException)) {
                    // Retry counts 0, 1 and 2 each post a retry, so a chain started at 0 sends up
                    // to four requests in all, each 20 ms after the previous timeout.
                    this.confirm.manager.handler.postDelayed(new ClearNotificationsRetry(this), 20);
                    return;
                }
                this.confirm.alert.setAlertType(SweetAlertDialog.AlertType.ERROR);
                this.confirm.alert.setTitle("با شکست مواجه شد");
                this.confirm.alert.setMessage("عدم اتصال به سرور");
                this.confirm.alert.setConfirmText("باشه");
                this.confirm.alert.setCancelable(Boolean.valueOf(true));
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            this.confirm.manager.handleServerResponse(jsonObject);
            if (jsonObject.getBoolean("Status")) {
                // onSuccess runs before the dialog changes, so the listener sees the dialog still
                // in the progress state set in onClick.
                this.confirm.listener.onSuccess();
                this.confirm.alert.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
                this.confirm.alert.setTitle("با موفقیت پاک شد!");
                this.confirm.alert.setConfirmText("باشه");
                this.confirm.alert.setCancelable(Boolean.valueOf(true));
                return;
            }
            this.confirm.alert.setAlertType(SweetAlertDialog.AlertType.ERROR);
            this.confirm.alert.setTitle("با شکست مواجه شد");
            // If Message is missing, getString throws after the type and title are set. The catch
            // block then overwrites the message with the processing-error text.
            this.confirm.alert.setMessage(jsonObject.getString("Message"));
            this.confirm.alert.setConfirmText("باشه");
            this.confirm.alert.setCancelable(Boolean.valueOf(true));
        } catch (JSONException e1) {
            this.confirm.alert.setAlertType(SweetAlertDialog.AlertType.ERROR);
            this.confirm.alert.setTitle("با شکست مواجه شد");
            this.confirm.alert.setMessage("مشکل در پردازش اطلاعات");
            this.confirm.alert.setConfirmText("باشه");
            this.confirm.alert.setCancelable(Boolean.valueOf(true));
            // The tag, the exception text and the raw result are passed to ErrorHandler as
            // written, after the dialog has been updated.
            this.confirm.manager.ErrorHandler("NitroHelper , ClearClientNotification ", "" + e1.toString(), "  Result : " + result);
        }
    }
}
