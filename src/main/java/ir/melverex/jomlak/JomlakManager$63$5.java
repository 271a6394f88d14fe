package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener after a reply that could not be parsed; it does nothing, so the activity stays
 * open.
 */
final class JomlakManager$63$5 implements SweetAlertDialog.OnDismissDialog {
    JomlakManager$63$5(JomlakManager$63 o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
