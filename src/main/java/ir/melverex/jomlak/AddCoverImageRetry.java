/*
 * Puts the same dialog back into its progress state, then uploads the stored file again with the
 * retry count raised by one.
 */
package ir.melverex.jomlak;

final class AddCoverImageRetry implements Runnable {
    private AddCoverImageCallback owner;
    AddCoverImageRetry(AddCoverImageCallback owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.dialog.showProgress();
        owner.owner.uploadCoverImage(owner.file,owner.listener,owner.retryCount+1);
    }
}
