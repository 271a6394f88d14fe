package ir.melverex.jomlak;

/**
 * Re-runs searchJomlaks with the stored query and page, and the count plus one.
 */
final class JomlakManager$36$1 implements Runnable {
    private JomlakManager$36 callback;

    JomlakManager$36$1(JomlakManager$36 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        JomlakManager$36 this_ = callback;
        this_.this$0.searchJomlaks(this_.val$query, this_.val$page, this_.val$callback, this_.val$retryCount + 1);
    }
}
