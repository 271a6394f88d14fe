package ir.melverex.jomlak;

/**
 * Closes the owner's dialog, then calls retryAction for the same id with retry raised by one.
 */
final class JomlakManager$8$1$1 implements Runnable {
    private JomlakManager$8$1 outer;

    JomlakManager$8$1$1(JomlakManager$8$1 o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.owner.dialogHelper.dismiss();
        JomlakManager.retryAction(outer.owner.manager, outer.owner.id, outer.owner.retry + 1);
    }
}
