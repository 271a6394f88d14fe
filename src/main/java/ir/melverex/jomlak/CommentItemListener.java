package ir.melverex.jomlak;

import android.content.Intent;

import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;
import ir.melverex.jomlak.adapter.CommentAdapter;
import ir.melverex.jomlak.model.Comment;

/**
 * <h1>CommentItemListener Class</h1>
 *
 * The CommentItemListener Class is the listener for every item of the
 * CommentAdapter that can receive the clicks and
 * operations that happens on each comment item.
 */
final class CommentItemListener implements CommentAdapter.CommentListener {
    
    /**
     * the CommentActivity that this listener works on.
     */
    final CommentActivity activity;
    
    /**
     * this is the constructor that initialize CommentActivity for methods.
     *
     * @param activity activity context
     */
    CommentItemListener(CommentActivity activity) {
        this.activity = activity;
    }
    
    /**
     * this method is a callback and is called
     * if user is not logged in and can not do authenticated action.
     * in this case we must send an alert to redirect user to login.
     */
    @Override
    public final void onLoginRequired() {
        this.activity.appHelper.showLoginRequired();
    }
    
    /**
     * this method is a callback and is called
     * when a comment or reply is copied and we must copy it to clipboard.
     *
     * @param text is the text that should be copied.
     */
    @Override
    public final void onCopy(String text) {
        activity.appHelper.copyClipboard(text, "کامنت در کلیپبورد کپی شد!");
    }
    
    /**
     * this method is a callback and is called
     * when user click on the delete comment button.
     *
     * @param comment is the comment object that should be deleted,
     *                also passed to the callback that removes it from `commentsAdapter` on success.
     */
    @Override
    public final void onDelete(Comment comment) {
        // The request receives the id and the comment's own-comment flag. The row is removed only
        // after success.
        activity.appHelper.deleteComment(comment.getId(), comment.getMyComment(),
                new CommentDeleteCallback(this, comment));
    }
    
    /**
     * this method is a callback and is called
     * when user click on the edit button.
     *
     * @param comment      is the comment that should be edited.
     * @param editListener is callback for handling the request result.
     */
    @Override
    public final void onEdit(Comment comment, CommentAdapter.TextCallback editListener) {
        // The adapter's callback replaces the activity's no-op listener, so EditCommentCallback
        // reports back to that item.
        activity.editListener = editListener;
        activity.editingComment = comment;
        // isReplying is left as it is; since isEditing is checked first, edit mode takes over.
        activity.isEditing = true;
        activity.updateReplyState();
    }
    
    /**
     * this method is a callback and is called
     * when user click on the profile of the comment.
     *
     * @param comment is the comment whose writer's profile photos should be shown.
     */
    @Override
    public final void onProfileClick(Comment comment) {
        Intent intent = new Intent(activity, ShowUserProfilesProvider.class);
        intent.putExtra("UserId", comment.getClientId());
        // The profile goes as its string form under ProfilePhotos, the same key JomlakListener
        // uses.
        intent.putExtra("ProfilePhotos", comment.getClientProfile().toString());
        activity.startActivity(intent);
    }
    
    /**
     * this method is a callback and is called
     * when user click on the reply button.
     *
     * @param comment is the comments that is getting reply.
     */
    @Override
    public final void onReplyClick(Comment comment) {
        // The target id and name stay on the activity until SendClickListener sends the reply.
        activity.isReplying = true;
        activity.replyCommentId = comment.getId();
        activity.replyUserName = comment.getClientUsername();
        activity.updateReplyState();
    }
    
    /**
     * this method is a callback and is called
     * when user click on the user name button.
     *
     * @param comment is the comments that should be moved to userActivity.
     */
    @Override
    public final void onUserClick(Comment comment) {
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("UserId", comment.getClientId());
        intent.putExtra("Name", comment.getClientName());
        activity.startActivity(intent);
    }
}
