/*
 * Runnable posted after a timeout that reissues fetchAcceptedUsers with the same listener and the
 * attempt count raised by one.
 */
package ir.melverex.jomlak;

final class AcceptedUsersRetry implements Runnable {
    private AcceptedUsersCallback owner;

    AcceptedUsersRetry(AcceptedUsersCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.fetchAcceptedUsers(owner.callback, owner.attempt + 1);
    }
}
