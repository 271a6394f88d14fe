/*
 * Runnable that dismisses the dialog the timed-out attempt was updating, then calls checkGiftCode
 * with the same code and listener and the attempt count plus one.
 */
package ir.melverex.jomlak;

final class CheckGiftRetry implements Runnable {
    private CheckGiftCallback owner;

    CheckGiftRetry(CheckGiftCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
        owner.owner.checkGiftCode(owner.code, owner.callback, owner.attempt + 1);
    }
}
