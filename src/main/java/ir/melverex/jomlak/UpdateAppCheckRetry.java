/*
 * Runs the update check again with the retry count raised by one; no listener is involved.
 */
package ir.melverex.jomlak;

final class UpdateAppCheckRetry implements Runnable {
    private UpdateAppCheckCallback owner;
    UpdateAppCheckRetry(UpdateAppCheckCallback owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.owner.checkAppUpdate(owner.retryCount +1);
    }
}
