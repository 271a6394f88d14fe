/*
 * The Runnable is posted on the manager's handler 20 ms after a timed-out profile completion and
 * reads the callback's fields to rebuild the call.
 */
package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends the same profile fields with retry raised by one.
 */
final class CompleteProfileRetry implements Runnable {
    private CompleteProfileCallback outer;

    CompleteProfileRetry(CompleteProfileCallback o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.dialogHelper.dismiss();
        outer.manager.completeProfileInfo(outer.name, outer.username, outer.email, outer.reagentCode, outer.retry + 1);
    }
}
