package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends the report for the same id with retry raised by one.
 */
final class JomlakManager$64$3 implements Runnable {
    private JomlakManager$64 outer;

    JomlakManager$64$3(JomlakManager$64 o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.dialogHelper.dismiss();
        outer.manager.reportJomlakRequest(outer.jomlakId, outer.retry + 1);
    }
}
