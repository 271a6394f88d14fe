/*
 * The Runnable is posted 20 ms after a timed-out clear request and reaches its state through the
 * callback's confirm field.
 */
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
        outer.confirm.alert.dismiss();
        // This goes back through confirmClearNotifications rather than sending the request
        // directly, passing the same ActionListener and the count raised by one.
        outer.confirm.manager.confirmClearNotifications(outer.confirm.listener, outer.confirm.retry + 1);
    }
}
