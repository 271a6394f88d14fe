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
        outer.manager.editJomlak(outer.jomlakId, outer.text, outer.title, outer.images, outer.image, outer.tag, outer.typeId, outer.privacy, outer.retry + 1);
    }
}
