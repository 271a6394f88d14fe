/*
 * Repeats a timed-out send with the same text, hashtags, image, color and radio values, passing
 * the count one higher.
 */
package ir.melverex.jomlak;

final class SendJomlakRetry implements Runnable {
	 private SendJomlakCallback owner;

	 SendJomlakRetry(SendJomlakCallback o) {
		 owner = o;
	 }

	 @Override
	 public final void run() {
		 // The dialog closes before the new request starts.
		 owner.dialog.dismiss();
		 owner.manager.sendJomlak(owner.text, owner.hashtags, owner.imageFile, owner.color, owner.radioX, owner.radioY, owner.retryCount + 1);
	 }
 }
