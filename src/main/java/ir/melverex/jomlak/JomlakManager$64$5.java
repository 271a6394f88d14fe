package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener after a report reply that could not be parsed; it takes no further action.
 */
final class JomlakManager$64$5 implements SweetAlertDialog.OnDismissDialog {
    JomlakManager$64$5(JomlakManager$64 o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
