/*
 * Dismisses the AlertDialogHelper it was built with, not the SweetAlertDialog passed to onClick.
 * It reads menuListener and view from OrderAdsAction only when the button is pressed.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

/**
 * Confirm button of the dialog that OrderAdsAction shows: it closes the dialog, then passes the
 * menu's view to the host's support dialog.
 */
final class OrderAdsConfirmListener implements SweetAlertDialog.OnSweetClickListener {

    private OrderAdsAction outer;
    private AlertDialogHelper alertDialog;

    OrderAdsConfirmListener(OrderAdsAction outer, AlertDialogHelper alertDialog) {
        this.outer = outer;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        alertDialog.dismiss();
        // The view passed on is the one stored when the menu entry was created.
        outer.menuListener.adapter.host.showSupportDialog(outer.view);
    }
}
