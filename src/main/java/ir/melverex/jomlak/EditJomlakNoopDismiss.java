/*
 * Stands in contrast to EditJomlakSuccessDismiss: both are built from an EditJomlakCallback, but
 * only that listener finishes the manager's activity when the dialog closes.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener for a rejected edit; it does nothing, so the activity stays open.
 */
final class EditJomlakNoopDismiss implements SweetAlertDialog.OnDismissDialog {
    EditJomlakNoopDismiss(EditJomlakCallback o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
