/*
 * Attached when the report reply has a true Status; the dialog then closes with no follow-up step.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener after a successful report; it takes no further action.
 */
final class ReportJomlakSuccessDismiss implements SweetAlertDialog.OnDismissDialog {
    ReportJomlakSuccessDismiss(ReportJomlakCallback o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
