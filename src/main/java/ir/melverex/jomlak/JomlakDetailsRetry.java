package ir.melverex.jomlak;

/**
 * Re-sends the request with the stored userId.
 */
final class JomlakDetailsRetry implements Runnable
{
    private  JomlakDetailsCallback callback ;
    
    JomlakDetailsRetry(final JomlakDetailsCallback callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // The retry goes through fetchJomlakDetails with the count raised by one.
        callback.this$0.fetchJomlakDetails(callback.val$userId, callback.val$callback, callback.val$retryCount + 1);
    }
}
