package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends the same image file with retry raised by one.
 */
final class JomlakManager$65$1 implements Runnable {
    private JomlakManager$65 outer;

    JomlakManager$65$1(JomlakManager$65 o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.dialogHelper.dismiss();
        outer.manager.uploadProfileImage(outer.image, outer.callback, outer.retry + 1);
    }
}
