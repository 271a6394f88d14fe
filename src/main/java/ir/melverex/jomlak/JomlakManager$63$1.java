package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Runs when the dialog from a successful edit is dismissed, and finishes the manager's activity.
 */
final class JomlakManager$63$1 implements SweetAlertDialog.OnDismissDialog {
    private JomlakManager$63 outer;

    JomlakManager$63$1(JomlakManager$63 o) {
        outer = o;
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
        outer.manager.activity.finish();
    }
}
