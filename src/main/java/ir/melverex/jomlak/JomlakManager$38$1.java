package ir.melverex.jomlak;

final class JomlakManager$38$1 implements Runnable
{
    private  JomlakManager$38 callback ;
    
    JomlakManager$38$1(final JomlakManager$38 callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // The argument order is kind, query, page, which differs from the constructor's order.
        callback.this$0.fetchMyJomlaks(callback.val$kind, callback.val$query, callback.val$page, callback.val$callback, callback.val$retryCount + 1);
    }
}
