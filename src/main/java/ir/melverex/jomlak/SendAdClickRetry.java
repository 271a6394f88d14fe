/*
 * Runnable that calls sendAdClick again with the stored ad id and the attempt count plus one.
 */
package ir.melverex.jomlak;

final class SendAdClickRetry implements Runnable {
    private SendAdClickCallback owner;

    SendAdClickRetry(SendAdClickCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.sendAdClick(owner.adId, owner.attempt + 1);
    }
}
