package ir.melverex.jomlak;

/**
 * Requests the same comments page again, with the attempt count raised by one.
 */
final class CommentsPageRetry implements Runnable {
    private CommentsPageCallback owner;
    CommentsPageRetry(CommentsPageCallback owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.owner.commentsPage(owner.jomlakId,owner.page,owner.callback,owner.retryCount+1);
    }
}
