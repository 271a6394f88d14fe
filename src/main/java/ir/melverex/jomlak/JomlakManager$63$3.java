package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends the same edit fields with retry raised by one.
 */
final class JomlakManager$63$3 implements Runnable {
    private JomlakManager$63 outer;

    JomlakManager$63$3(JomlakManager$63 o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.dialogHelper.dismiss();
        outer.manager.editJomlak(outer.jomlakId, outer.text, outer.title, outer.images, outer.image, outer.tag, outer.typeId, outer.privacy, outer.retry + 1);
    }
}
