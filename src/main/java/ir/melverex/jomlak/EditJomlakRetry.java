/*
 * Reads every edit field from the EditJomlakCallback it holds, so the resent request carries the
 * same jomlak id, text, hashtags, images, color and radio values as the failed one.
 */
package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends the same edit fields with retry raised by one.
 */
final class EditJomlakRetry implements Runnable {
    private EditJomlakCallback outer;

    EditJomlakRetry(EditJomlakCallback o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.dialogHelper.dismiss();
        outer.manager.editJomlak(outer.jomlakId, outer.text, outer.hashtags, outer.images, outer.image, outer.color, outer.radioX, outer.radioY, outer.retry + 1);
    }
}
