package ir.melverex.jomlak;

final class JomlakManager$9$1 implements Runnable {
    JomlakManager$9$1(JomlakManager$9 this$1) {
        this.this$1 = this$1;
    }

    private JomlakManager$9 this$1;

    @Override
    public final void run() {
        this.this$1.this$0.editComment(this.this$1.val$commentId, this.this$1.val$content, this.this$1.val$callback, this.this$1.val$retry + 1);
    }
}
