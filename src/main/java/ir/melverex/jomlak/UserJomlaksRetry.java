package ir.melverex.jomlak;

/**
 * Re-sends the user jomlak request once the delay passes.
 */
final class UserJomlaksRetry implements Runnable
{
    private  UserJomlaksCallback callback ;
    
    UserJomlaksRetry(final UserJomlaksCallback callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // Arguments follow fetchUserJomlaks' order (username, page, query, sort), not the
        // constructor's.
        callback.this$0.fetchUserJomlaks(callback.val$username, callback.val$page, callback.val$query, callback.val$sort, callback.val$callback, callback.val$retryCount + 1);
    }
}
