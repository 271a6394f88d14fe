/*
 * Holds the EditJomlakCallback only to reach manager.activity, so closing the success dialog, by
 * confirm or by cancel, ends the activity that started the edit.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Runs when the dialog from a successful edit is dismissed, and finishes the manager's activity.
 */
final class EditJomlakSuccessDismiss implements SweetAlertDialog.OnDismissDialog {
    private EditJomlakCallback outer;

    EditJomlakSuccessDismiss(EditJomlakCallback o) {
        outer = o;
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
        outer.manager.activity.finish();
    }
}
