package ir.melverex.jomlak;

final class FetchCommentsRetry implements Runnable {
    private FetchCommentsCallback owner;

    FetchCommentsRetry(FetchCommentsCallback callback) {
        this.owner = callback;
    }

    @Override
    public void run() {
        // Refetches the same post page with the attempt count raised by one.
        owner.owner.fetchComments(owner.postId, owner.page, owner.callback, owner.attempt + 1);
    }
}
