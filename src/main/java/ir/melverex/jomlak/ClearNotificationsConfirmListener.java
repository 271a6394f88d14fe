package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import com.koushikdutta.ion.Ion;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

final class ClearNotificationsConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final JomlakManager this$0;
    final AlertDialogHelper val$alert;
    final NitroBase.ActionListener val$listener;
    final int val$retry;

    ClearNotificationsConfirmListener(JomlakManager this$0, AlertDialogHelper alertDialogHelper, NitroBase.ActionListener actionListener, int i) {
        this.this$0 = this$0;
        this.val$alert = alertDialogHelper;
        this.val$listener = actionListener;
        this.val$retry = i;
    }

    @Override
    public final void onClick(SweetAlertDialog dialog) {
        this.val$alert.setAlertType(SweetAlertDialog.AlertType.PROGRESS);
        this.val$alert.setTitle("در حال بارگذاری ");
        this.val$alert.hideMessage();
        this.val$alert.hideConfirmButton();
        this.val$alert.hideCancelButton();
        Ion.with(this.this$0.activity)
                .load("http://api.example:6004/api_4/ClearClientNotification")
                .setTimeout(4000)
                .setBodyParameter("MyId", this.this$0.encrypt(this.this$0.getMyId()))
                .setBodyParameter("MySecretCode", this.this$0.encrypt(this.this$0.getSecretCode()))
                .asString()
                .setCallback(new ClearNotificationsCallback(this));
    }
}
