/*
 * The Runnable is posted on the manager's handler 200 ms after a timed-out discount check and
 * rebuilds the request from that callback's fields.
 */
package ir.melverex.jomlak;

/**
 * Runs the retry for a discount check.
 */
final class CheckDiscountRetry implements Runnable
{
    private  CheckDiscountCallback callback ;
    
    CheckDiscountRetry(final CheckDiscountCallback callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        // This attempt's dialog is closed before the check is re-sent with the count plus one.
        callback.dialog.dismiss();
        // The code and callback are reused, so the new attempt reports to the same
        // JsonResultCallback as the first one.
        callback.manager.checkDiscountCode(callback.code, callback.discountCallback, callback.retryCount + 1);
    }
}
