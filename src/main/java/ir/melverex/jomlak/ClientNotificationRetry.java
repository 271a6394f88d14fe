/*
 * Runnable that calls fetchNotifications again for the stored page and listener, with the attempt
 * count raised by one.
 */
package ir.melverex.jomlak;

final class ClientNotificationRetry implements Runnable {
    private ClientNotificationCallback owner;

    ClientNotificationRetry(ClientNotificationCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.fetchNotifications(owner.page, owner.callback, owner.attempt + 1);
    }
}
