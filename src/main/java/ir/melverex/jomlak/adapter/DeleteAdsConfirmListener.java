package ir.melverex.jomlak.adapter;

import android.content.Intent;

import ir.melverex.jomlak.StoreActivity;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

/**
 * Confirm button of the dialog that DeleteAdsCallback shows.
 */
final class DeleteAdsConfirmListener implements SweetAlertDialog.OnSweetClickListener {

    private DeleteAdsCallback outer;
    private AlertDialogHelper alertDialog;

    DeleteAdsConfirmListener(DeleteAdsCallback outer, AlertDialogHelper alertDialog) {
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
