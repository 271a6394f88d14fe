/*
 * Reissues a timed-out block request: closes the dialog, then calls blockUser with the count one
 * higher.
 */
package ir.melverex.jomlak;

final class BlockUserRetry implements Runnable {
	 private BlockUserCallback owner;

	 BlockUserRetry(BlockUserCallback o) {
		 owner = o;
	 }

	 @Override
	 public final void run() {
		 owner.dialog.dismiss();
		 owner.manager.blockUser(owner.id, owner.flag, owner.listener, owner.retryCount + 1);
	 }
 }
