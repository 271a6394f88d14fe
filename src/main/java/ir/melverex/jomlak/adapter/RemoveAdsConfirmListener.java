/*
 * Holds the RemoveAdsAction that built the dialog and the AlertDialogHelper wrapping it. onClick
 * ignores its SweetAlertDialog argument and dismisses the stored helper. The StoreActivity intent
 * it starts carries no extras.
 */
package ir.melverex.jomlak.adapter;

import android.content.Intent;

import ir.melverex.jomlak.StoreActivity;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

/**
 * Confirm button of the dialog that RemoveAdsAction shows.
 */
final class RemoveAdsConfirmListener implements SweetAlertDialog.OnSweetClickListener {

    private RemoveAdsAction outer;
    /**
     * The same helper the confirm listener was attached to, so dismissing it closes the dialog
     * that was clicked.
     */
    private AlertDialogHelper alertDialog;

    RemoveAdsConfirmListener(RemoveAdsAction outer, AlertDialogHelper alertDialog) {
        this.outer = outer;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        alertDialog.dismiss();
        // Closes the dialog first, then starts StoreActivity from the host activity reached
        // through the menu listener and the adapter.
        outer.menuListener.adapter.host.activity.startActivity(new Intent(outer.menuListener.adapter.host.activity, StoreActivity.class));
    }
}
