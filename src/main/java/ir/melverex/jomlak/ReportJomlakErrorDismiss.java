/*
 * Set on ReportJomlakCallback's connection-failure branch, once retries are used up or on a
 * non-timeout error; its constructor and onDismiss are empty.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Dismiss listener after the report fails to connect; it takes no further action.
 */
final class ReportJomlakErrorDismiss implements SweetAlertDialog.OnDismissDialog {
    ReportJomlakErrorDismiss(ReportJomlakCallback o) {
    }

    @Override
    public final void onDismiss(SweetAlertDialog dialog) {
    }
}
