package ir.melverex.jomlak;

/**
 * Closes the pending dialog, then resends the photo delete with retryCount + 1.
 */
final class DeleteProfilePhotoRetryTask implements Runnable {
    private DeleteProfilePhotoCallback owner;

    DeleteProfilePhotoRetryTask(DeleteProfilePhotoCallback deleteprofilephotocallback) {
        owner = deleteprofilephotocallback;
    }

    @Override
    public final void run() {
        owner.dialog.dismiss();
        owner.manager.deleteProfilePhoto(owner.photoId, owner.listener, 1 + owner.retryCount);
    }
}
