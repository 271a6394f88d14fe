/*
 * Dismiss listener for a send-reply processing error; ignores its callback and does nothing,
 * leaving the activity open.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

final class SendJomlakCatchDismiss implements SweetAlertDialog.OnDismissDialog {
	 SendJomlakCatchDismiss(SendJomlakCallback o) {}

	 @Override
	 public final void onDismiss(SweetAlertDialog dialog) {}
 }
