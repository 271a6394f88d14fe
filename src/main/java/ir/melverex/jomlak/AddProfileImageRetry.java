/*
 * The Runnable is posted on the manager's handler 2000 ms after a timed-out upload and reads the
 * callback's package-private fields to rebuild the call.
 */
package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends the same image file with retry raised by one.
 */
final class AddProfileImageRetry implements Runnable {
    private AddProfileImageCallback outer;

    AddProfileImageRetry(AddProfileImageCallback o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.dialogHelper.dismiss();
        outer.manager.uploadProfileImage(outer.image, outer.callback, outer.retry + 1);
    }
}
