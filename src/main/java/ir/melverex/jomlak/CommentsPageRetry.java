package ir.melverex.jomlak;

/**
 * Resends the same comment like, with the attempt count raised by one.
 */
final class CommentsPageRetry implements Runnable {
    private CommentsPageCallback owner;
    CommentsPageRetry(CommentsPageCallback owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.owner.setLikeComment(owner.commentId,owner.like,owner.callback,owner.attempt+1);
    }
}
