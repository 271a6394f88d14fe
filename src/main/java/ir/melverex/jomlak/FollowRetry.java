/*
 * Runnable that calls setFollowUser again with the same user id, follow flag and callback, and the
 * attempt count plus one.
 */
package ir.melverex.jomlak;

final class FollowRetry implements Runnable {
    private FollowCallback owner;

    FollowRetry(FollowCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.setFollowUser(owner.userId, owner.follow, owner.callback, owner.attempt + 1);
    }
}
