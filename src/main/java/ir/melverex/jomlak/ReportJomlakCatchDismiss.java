/*
 * Set by ReportJomlakCallback's catch branch; the constructor takes the callback but keeps no
 * reference, and onDismiss is empty.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener after a report reply that could not be parsed; it takes no further action.
 */
final class ReportJomlakCatchDismiss implements SweetAlertDialog.OnDismissDialog {
    ReportJomlakCatchDismiss(ReportJomlakCallback o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
