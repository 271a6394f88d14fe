/*
 * Requests client info again for the same listener, with the retry count raised by one.
 */
package ir.melverex.jomlak;

final class ClientInfoRetry implements Runnable {
    private ClientInfoCallback owner;
    ClientInfoRetry(ClientInfoCallback owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.owner.fetchClientInfo(owner.listener,owner.retryCount +1);
    }
}
