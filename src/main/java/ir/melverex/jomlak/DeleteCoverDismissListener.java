/*
 * Dismiss hook attached only after a successful cover deletion. When the success alert closes, it
 * reports onSuccess to the listener held by the callback.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

final class DeleteCoverDismissListener
    implements SweetAlertDialog.OnDismissDialog
{

    private DeleteCoverCallback owner;
    DeleteCoverDismissListener(DeleteCoverCallback deletecovercallback)
    {
        owner = deletecovercallback;
    }

    @Override
    public final void onDismiss(SweetAlertDialog sweetalertdialog)
    {
        owner.listener.onSuccess();
    }
}
