/*
 * Reissues a timed-out upgrade-observer request: closes the dialog, then calls again with count
 * plus one.
 */
package ir.melverex.jomlak;

final class UpgradeObserverRetry implements Runnable {
	 private UpgradeObserverCallback owner;

	 UpgradeObserverRetry(UpgradeObserverCallback o) {
		 owner = o;
	 }

	 @Override
	 public final void run() {
		 owner.dialog.dismiss();
		 owner.manager.upgradeObserver(owner.id, owner.flag, owner.listener, owner.retryCount + 1);
	 }
}
