/*
 * Dismiss listener for a send connection failure; ignores the callback, does nothing, so the
 * screen stays.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

final class SendJomlakErrorDismiss implements SweetAlertDialog.OnDismissDialog {
	 SendJomlakErrorDismiss(SendJomlakCallback o) {}

	 @Override
	 public final void onDismiss(SweetAlertDialog dialog) {}
 }
