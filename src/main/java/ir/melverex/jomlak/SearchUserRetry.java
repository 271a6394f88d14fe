/*
 * Runnable that calls searchUser again with the stored query, page and listener, and the attempt
 * count raised by one.
 */
package ir.melverex.jomlak;

final class SearchUserRetry implements Runnable {
    private SearchUserCallback owner;

    SearchUserRetry(SearchUserCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        owner.owner.searchUser(owner.query, owner.page, owner.callback, owner.attempt + 1);
    }
}
