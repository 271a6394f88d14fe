/*
 * Requests the new-notification count again for the same listener, with the retry count raised by
 * one.
 */
package ir.melverex.jomlak;

final class NotificationCountRetry implements Runnable {
    private NotificationCountCallback owner;
    NotificationCountRetry(NotificationCountCallback owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.owner.fetchNewNotificationCount(owner.listener,owner.retryCount +1);
    }
}
