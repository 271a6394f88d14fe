/*
 * Posted 20 ms after a timeout by UserJomlaksCallback. It stores only that callback and reads the
 * user id, page, cursor, listener and count from it when run executes.
 */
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
        // Arguments follow fetchUserJomlaks' order (userId, page, lastJomlakId, lastSendTime), not the
        // constructor's.
        callback.manager.fetchUserJomlaks(callback.userId, callback.page, callback.lastJomlakId, callback.lastSendTime, callback.callback, callback.retryCount + 1);
    }
}
