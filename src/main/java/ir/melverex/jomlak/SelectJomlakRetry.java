/*
 * Reissues a timed-out select request with the same arguments after closing the dialog; the count
 * rises by one.
 */
package ir.melverex.jomlak;

final class SelectJomlakRetry implements Runnable {
	 private SelectJomlakCallback owner;

	 SelectJomlakRetry(SelectJomlakCallback o) {
		 owner = o;
	 }

	 @Override
	 public final void run() {
		 owner.dialog.dismiss();
		 owner.manager.selectJomlak(owner.id, owner.flag, owner.listener, owner.retryCount + 1);
	 }
 }
