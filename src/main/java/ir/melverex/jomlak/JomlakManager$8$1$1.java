package ir.melverex.jomlak;

/**
 * Closes the owner's dialog, then asks again through confirmDeleteAllJomlaks with retry raised by one.
 */
final class JomlakManager$8$1$1 implements Runnable {
    private JomlakManager$8$1 outer;

    JomlakManager$8$1$1(JomlakManager$8$1 o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.this$1.val$alert.dismiss();
        outer.this$1.this$0.confirmDeleteAllJomlaks(outer.this$1.val$listener, outer.this$1.val$retry + 1);
    }
}
