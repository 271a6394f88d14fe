/*
 * Confirm-button handler of the delete dialog: it closes the dialog and then passes the jomlak's
 * id to the adapter listener's onDeleteJomlak, which does the removal itself.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

final class DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    private AlertDialogHelper helper;
    private DeleteAction owner;

    DeleteConfirmListener(DeleteAction owner, AlertDialogHelper alertDialog) {
        this.owner = owner;
        helper = alertDialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        helper.dismiss();
        owner.owner.adapter.listener.onDeleteJomlak(owner.owner.jomlak.getId());
    }
}
