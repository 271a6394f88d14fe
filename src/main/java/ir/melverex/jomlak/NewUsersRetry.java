/*
 * Runnable that calls fetchNewUsers again with the same listener and the attempt count plus one.
 */
package ir.melverex.jomlak;

final class NewUsersRetry implements Runnable {
    private NewUsersCallback owner;

    NewUsersRetry(NewUsersCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.fetchNewUsers(owner.callback, owner.attempt + 1);
    }
}
