/*
 * Reissues a timed-out block-by-user request with the same arguments and a count one higher.
 */
package ir.melverex.jomlak;

final class BlockUserByUserRetry implements Runnable {
	 private BlockUserByUserCallback owner;

	 BlockUserByUserRetry(BlockUserByUserCallback o) {
		 owner = o;
	 }

	 @Override
	 public final void run() {
		 // The dialog is closed before the new request starts.
		 owner.dialog.dismiss();
		 owner.manager.blockUserByUser(owner.id, owner.flag, owner.listener, owner.retryCount + 1);
	 }
 }
