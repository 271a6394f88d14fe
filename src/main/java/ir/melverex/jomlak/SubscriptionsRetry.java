/*
 * Runnable that calls fetchSubscriptions again with the same type and listener, with the attempt
 * count raised by one.
 */
package ir.melverex.jomlak;

final class SubscriptionsRetry implements Runnable {
    private SubscriptionsCallback owner;

    SubscriptionsRetry(SubscriptionsCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.fetchSubscriptions(owner.type, owner.callback, owner.attempt + 1);
    }
}
