package ir.melverex.jomlak;

/**
 * Re-sends the same search after the delay, with the retry count raised by one.
 */
final class JomlakManager$35$1 implements Runnable {
    private JomlakManager$35 owner;

    JomlakManager$35$1(JomlakManager$35 instance) {
        owner = instance;
    }

    @Override
    public final void run() {
        JomlakManager$35 this_ = owner;
        this_.this$0.searchHashtags(this_.val$query, this_.val$page, this_.val$callback, this_.val$retryCount + 1);
    }
}
