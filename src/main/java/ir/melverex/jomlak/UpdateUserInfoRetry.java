/*
 * Calls updateUserInfo again with the retry count raised by one, so the next timeout is checked
 * against the new count.
 */
package ir.melverex.jomlak;

final class UpdateUserInfoRetry implements Runnable {
    private UpdateUserInfoCallback owner;
    UpdateUserInfoRetry(UpdateUserInfoCallback owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.owner.updateUserInfo(owner.retryCount +1);
    }
}
