/*
 * Set when the server replies with a false Status; neither its constructor nor onDismiss stores or
 * changes anything.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener after a rejected report; it takes no further action.
 */
final class ReportJomlakNoopDismiss implements SweetAlertDialog.OnDismissDialog {
    ReportJomlakNoopDismiss(ReportJomlakCallback o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
