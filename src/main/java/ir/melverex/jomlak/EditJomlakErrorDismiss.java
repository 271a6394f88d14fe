/*
 * Its constructor ignores the callback it is given and keeps no state, so every instance behaves
 * the same. Its only effect is to replace the dismiss listener set earlier.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener after a connection failure; it does nothing, so the activity stays open.
 */
final class EditJomlakErrorDismiss implements SweetAlertDialog.OnDismissDialog {
    EditJomlakErrorDismiss(EditJomlakCallback o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
