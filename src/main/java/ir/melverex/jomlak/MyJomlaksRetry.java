package ir.melverex.jomlak;

final class MyJomlaksRetry implements Runnable
{
    private  MyJomlaksCallback callback ;
    
    MyJomlaksRetry(final MyJomlaksCallback callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // The argument order is kind, query, page, which differs from the constructor's order.
        callback.this$0.fetchMyJomlaks(callback.val$kind, callback.val$query, callback.val$page, callback.val$callback, callback.val$retryCount + 1);
    }
}
