package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends the same profile fields with retry raised by one.
 */
final class JomlakManager$7$1 implements Runnable {
    private JomlakManager$7 outer;

    JomlakManager$7$1(JomlakManager$7 o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.dialogHelper.dismiss();
        outer.manager.completeProfileInfo(outer.firstName, outer.lastName, outer.username, outer.bio, outer.retry + 1);
    }
}
