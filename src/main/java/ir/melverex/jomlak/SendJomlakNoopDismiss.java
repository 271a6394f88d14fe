/*
 * Dismiss listener for a server-rejected send; does nothing, so the current activity is left open.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

final class SendJomlakNoopDismiss implements SweetAlertDialog.OnDismissDialog {
	 SendJomlakNoopDismiss(SendJomlakCallback o) {}

	 @Override
	 public final void onDismiss(SweetAlertDialog dialog) {}
 }
