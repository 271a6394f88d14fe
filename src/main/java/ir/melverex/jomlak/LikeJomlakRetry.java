/*
 * Runnable that calls setLikeJomlak again with the same id, like flag and callback, raising the
 * attempt count by one.
 */
package ir.melverex.jomlak;

final class LikeJomlakRetry implements Runnable {
    private LikeJomlakCallback owner;

    LikeJomlakRetry(LikeJomlakCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.setLikeJomlak(owner.jomlakId, owner.like, owner.callback, owner.attempt + 1);
    }
}
