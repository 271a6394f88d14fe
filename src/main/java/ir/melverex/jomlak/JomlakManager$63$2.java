package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener for a rejected edit; it does nothing, so the activity stays open.
 */
final class JomlakManager$63$2 implements SweetAlertDialog.OnDismissDialog {
    JomlakManager$63$2(JomlakManager$63 o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
