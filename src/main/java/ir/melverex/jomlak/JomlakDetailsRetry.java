/*
 * Runnable that manager.handler runs 20 ms after a details timeout, resending the request for the
 * same jomlakId to the same listener; unlike the other retries it has no catch block.
 */
package ir.melverex.jomlak;

/**
 * Re-sends the request with the stored jomlakId.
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
        callback.manager.fetchJomlakDetails(callback.jomlakId, callback.callback, callback.retryCount + 1);
    }
}
