package ir.melverex.jomlak;

/**
 * Re-sends the request with the stored userId.
 */
final class JomlakManager$41$1 implements Runnable
{
    private  JomlakManager$41 callback ;
    
    JomlakManager$41$1(final JomlakManager$41 callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // The retry goes through fetchJomlakDetails with the count raised by one.
        callback.this$0.fetchJomlakDetails(callback.val$userId, callback.val$callback, callback.val$retryCount + 1);
    }
}
