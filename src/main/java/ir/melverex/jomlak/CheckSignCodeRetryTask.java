/*
 * Retry step for the code check: dismisses the shared dialog, then calls checkSignCode with the
 * same code and phone and one more retry.
 */
package ir.melverex.jomlak;

final class CheckSignCodeRetryTask implements Runnable {
    private CheckSignCodeCallback owner;

    CheckSignCodeRetryTask(CheckSignCodeCallback checksigncodecallback) {
        owner = checksigncodecallback;
    }

    @Override
    public final void run() {
        owner.dialog.dismiss();
        owner.manager.checkSignCode(owner.code, owner.phone, 1 + owner.retryCount);
    }
}
