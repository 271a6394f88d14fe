package ir.melverex.jomlak;

final class EditCommentRequestRetry implements Runnable {
    EditCommentRequestRetry(EditCommentRequestCallback this$1) {
        this.this$1 = this$1;
    }

    private EditCommentRequestCallback this$1;

    @Override
    public final void run() {
        this.this$1.this$0.editComment(this.this$1.val$commentId, this.this$1.val$content, this.this$1.val$callback, this.this$1.val$retry + 1);
    }
}
