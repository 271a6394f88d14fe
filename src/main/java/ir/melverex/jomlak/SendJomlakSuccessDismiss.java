/*
 * Closes the manager's activity once the success dialog from a send is dismissed; attached only
 * when Status is true.
 */
package ir.melverex.jomlak;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

final class SendJomlakSuccessDismiss implements SweetAlertDialog.OnDismissDialog {
	 private SendJomlakCallback owner;

	 SendJomlakSuccessDismiss(SendJomlakCallback o) {
		 owner = o;
	 }

	 @Override
	 public final void onDismiss(SweetAlertDialog dialog) {
		 owner.manager.activity.finish();
	 }
 }
