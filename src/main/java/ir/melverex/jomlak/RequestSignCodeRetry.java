/*
 * Reads the dialogHelper, manager, phone, callback and retry fields of the stored
 * RequestSignCodeCallback only when run executes, not when it is constructed.
 */
package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends the sign-code request with one more attempt counted.
 */
final class RequestSignCodeRetry implements Runnable {
    private RequestSignCodeCallback outer;

    RequestSignCodeRetry(RequestSignCodeCallback o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.dialogHelper.dismiss();
        outer.manager.requestSignCode(outer.phone, outer.callback, outer.retry + 1);
    }
}
