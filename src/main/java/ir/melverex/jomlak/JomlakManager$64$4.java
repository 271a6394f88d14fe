package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener after the report fails to connect; it takes no further action.
 */
final class JomlakManager$64$4 implements SweetAlertDialog.OnDismissDialog {
    JomlakManager$64$4(JomlakManager$64 o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
