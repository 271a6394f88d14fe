package ir.melverex.jomlak;

import android.view.View;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

/**
 * <h1>SendClickListener Class</h1>
 *
 * The SendClickListener Class represents a listener that
 * CommentActivity can use to send, edit or reply a comment.
 */
final class SendClickListener implements View.OnClickListener {
    /**
     * the CommentActivity that this listener works on.
     */
    final CommentActivity activity;
    
    /**
     * this is the constructor that initialize CommentActivity for methods.
     *
     * @param activity activity context
     */
    SendClickListener(CommentActivity activity) {
        this.activity = activity;
    }
    
    /**
     * this overridden function is responsible to handle clicks on this listener.
     * if the client is not authenticated, an alertDialog
     * to redirect user to login/join is shown.
     * otherwise the entered comment is checked against line and length limits
     * and then sent as an edit, a reply or a new comment.
     *
     * @param view The clicked view that we dont use here.
     */
    @Override
    public final void onClick(View view) {
        
        // Clients that are not authenticated get a login prompt, and nothing is sent.
        if (!activity.appHelper.isClientAuth()) {
            
            AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.WARNING);
            alertDialog.setShowCancel(true);
            alertDialog.setCancelable(true);
            alertDialog.setTitle("وارد برنامه شوید!");
            alertDialog.setContent("برای اینکار باید وارد برنامه بشی.");
            alertDialog.setCancelText("الان نه");
            alertDialog.setConfirmText("باشه");
            alertDialog.setConfirmClickListener(new LoginPromptListener(this));
            alertDialog.show();
            
        } else {
            
            final String content = activity.commentInput.getText().toString();
            // Checks run in order: blank text, then line count against getHashtagLimit(), then
            // length against getJomlakLengthLimit(). Only the first failing check shows its message.
            if (content.trim().isEmpty()) {
                activity.appHelper.show("لطفا کامنت را وارد نمایید!");
            } else if (activity.commentInput.getLineCount() > activity.appHelper.getHashtagLimit()) {
                activity.appHelper.show("کامنت حداکثر میتونه " + activity.appHelper.getHashtagLimit() + " خط باشه !");
            } else if (content.length() > activity.appHelper.getJomlakLengthLimit()) {
                activity.appHelper.show(" کامنت حداکثر میتونه " + activity.appHelper.getJomlakLengthLimit() + " حرف باشد!");
            } else {
                // content already holds the text, so clearing the input first loses nothing.
                activity.commentInput.setText("");
                if (activity.isEditing) {
                    // The flag is reset before updateReplyState so the bar collapses. The edit
                    // targets editingComment's id.
                    activity.isEditing = false;
                    activity.updateReplyState();
                    activity.appHelper.editComment(activity.editingComment.getId(),
                            content, new EditCommentCallback(this));
                } else if (activity.isReplying) {
                    activity.isReplying = false;
                    activity.updateReplyState();
                    activity.appHelper.replyComment(activity.replyCommentId, content, new ReplyCommentCallback(this));
                } else {
                    // There is no mode to leave here; this still collapses the reply bar and
                    // clears the input.
                    activity.updateReplyState();
                    // New comments target the jomlak, while replies target replyCommentId.
                    activity.appHelper.sendComment(activity.jomlakId, content, new SendCommentCallback(this));
                }
            }
        }
    }
}
