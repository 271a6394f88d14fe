package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

/**
 * Confirm button of the dialog that EditAdsCallback shows: it closes the dialog, then passes the
 * menu's view to the host's support dialog.
 */
final class EditAdsConfirmListener implements SweetAlertDialog.OnSweetClickListener {

    private EditAdsCallback outer;
    private AlertDialogHelper alertDialog;

    EditAdsConfirmListener(EditAdsCallback outer, AlertDialogHelper alertDialog) {
        this.outer = outer;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        alertDialog.dismiss();
        outer.menuListener.adapter.host.showSupportDialog(outer.view);
    }
}
