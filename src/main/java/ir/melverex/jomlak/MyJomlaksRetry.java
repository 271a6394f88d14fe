/*
 * Runnable that manager.handler runs 20 ms after a timeout, calling fetchMyJomlaks again with the
 * stored arguments and listener.
 */
package ir.melverex.jomlak;

final class MyJomlaksRetry implements Runnable
{
    /**
     * Source of every argument for the resend.
     */
    private  MyJomlaksCallback callback ;
    
    MyJomlaksRetry(final MyJomlaksCallback callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // Same page and last jomlak as the failed attempt, with the count raised by one.
        callback.manager.fetchMyJomlaks(callback.page, callback.lastJomlakId, callback.lastSendTime, callback.callback, callback.retryCount + 1);
    }
}
