/*
 * Runnable that calls fetchUserInfo again for the stored user id and listener, with the attempt
 * count plus one.
 */
package ir.melverex.jomlak;

final class UserInfoRetry implements Runnable {
    private UserInfoCallback owner;

    UserInfoRetry(UserInfoCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.fetchUserInfo(owner.userId, owner.callback, owner.attempt + 1);
    }
}
