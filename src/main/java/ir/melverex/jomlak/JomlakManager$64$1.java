package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener after a successful report; it takes no further action.
 */
final class JomlakManager$64$1 implements SweetAlertDialog.OnDismissDialog {
    JomlakManager$64$1(JomlakManager$64 o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
