package ir.melverex.jomlak;

/**
 * Closes the owner's dialog, then asks again through confirmClearNotifications with retry raised by one.
 */
final class ClearNotificationsRetry implements Runnable {
    private ClearNotificationsCallback outer;

    ClearNotificationsRetry(ClearNotificationsCallback o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.this$1.val$alert.dismiss();
        outer.this$1.this$0.confirmClearNotifications(outer.this$1.val$listener, outer.this$1.val$retry + 1);
    }
}
