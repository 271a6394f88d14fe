/*
 * Runs when the user confirms clearing notifications. It turns the dialog it already holds into a
 * progress dialog and sends the client's id and secret code, each passed through the manager's
 * encrypt. It then hands the reply to ClearNotificationsCallback, which reads this object's
 * fields.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import com.koushikdutta.ion.Ion;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

final class ClearNotificationsConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final JomlakManager manager;
    final AlertDialogHelper alert;
    final NitroBase.ActionListener listener;
    /**
     * The count is passed on unchanged; it grows only when ClearNotificationsRetry calls
     * confirmClearNotifications with retry + 1.
     */
    final int retry;

    ClearNotificationsConfirmListener(JomlakManager manager, AlertDialogHelper alert, NitroBase.ActionListener listener, int retry) {
        this.manager = manager;
        this.alert = alert;
        this.listener = listener;
        this.retry = retry;
    }

    @Override
    public final void onClick(SweetAlertDialog dialog) {
        // The message and all three buttons are hidden, so the dialog offers no action while the
        // request is in flight.
        this.alert.setAlertType(SweetAlertDialog.AlertType.PROGRESS);
        this.alert.setTitle("در حال بارگذاری ");
        this.alert.hideMessage();
        this.alert.hideConfirmButton();
        this.alert.hideCancelButton();
        // Each attempt is limited to 4000 ms, and both body parameters are computed again on every
        // attempt.
        Ion.with(this.manager.activity)
                .load("http://api.example:6004/api_4/ClearClientNotification")
                .setTimeout(4000)
                .setBodyParameter("MyId", this.manager.encrypt(this.manager.getMyId()))
                .setBodyParameter("MySecretCode", this.manager.encrypt(this.manager.getSecretCode()))
                .asString()
                .setCallback(new ClearNotificationsCallback(this));
    }
}
