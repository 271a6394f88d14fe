package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener after a connection failure; it does nothing, so the activity stays open.
 */
final class JomlakManager$63$4 implements SweetAlertDialog.OnDismissDialog {
    JomlakManager$63$4(JomlakManager$63 o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
