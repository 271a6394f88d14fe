package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends the sign-code request with one more attempt counted.
 */
final class JomlakManager$6$1 implements Runnable {
    private JomlakManager$6 outer;

    JomlakManager$6$1(JomlakManager$6 o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.dialogHelper.dismiss();
        outer.manager.requestSignCode(outer.phone, outer.callback, outer.retry + 1);
    }
}
