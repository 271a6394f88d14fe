package ir.melverex.jomlak;

import android.content.Intent;

import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;
import ir.melverex.jomlak.adapter.JomlakAdapter;

import org.json.JSONArray;

/**
 * <h1>CommentActivity Class Listener for jomlakAdapter</h1>
 *
 * The JomlakListener Class represents a listener that
 * JomlakAdapter sends to CommentActivity to handle some
 * clicks and actions.
 */
final class JomlakListener implements JomlakAdapter.AdapterListener {
    /**
     * the CommentActivity that this listener works on.
     */
    
    final CommentActivity activity;
    
    /**
     * this is the constructor that initialize CommentActivity for methods.
     *
     * @param activity activity context
     */
    JomlakListener(CommentActivity activity) {
        // Every handler reaches appHelper and startActivity through this activity.
        this.activity = activity;
    }
    
    /**
     * this method get called if hashtag in jomlaktext is clicked.
     * if that happens we need to open hashtag activity and give it the clicked hashtag.
     *
     * @param hashtag string that shows clicked hashtag
     */
    @Override
    public final void onLinkClicked(String hashtag) {
        // The extra key must match the one HashtagActivity reads.
        Intent intent = new Intent(activity, HashtagActivity.class);
        intent.putExtra("Hashtag", hashtag);
        activity.startActivity(intent);
    }
    
    /**
     * this function is called if user is not logged in and can not do authenticated actions.
     * in this case we must send an alert to redirect user to login.
     */
    @Override
    public final void onAuthRequired() {
        activity.appHelper.showLoginRequired();
    }
    
    /**
     * this function opens EditJomlakActivity for the given jomlak.
     *
     * @param id    jomlak id that as a string.
     * @param title text of this jomlak.
     */
    @Override
    public final void onEditJomlak(String id, String title) {
        // Opens EditJomlakActivity, passing the id and text under the JomlakId and Jomlak keys.
        Intent intent = new Intent(activity, EditJomlakActivity.class);
        intent.putExtra("JomlakId", id);
        intent.putExtra("Jomlak", title);
        activity.startActivity(intent);
    }
    
    /**
     * this function opens the profile photos of a user.
     *
     * @param id     user id that as a string.
     * @param photos JSONArray of profile photos that should be shown.
     */
    @Override
    public final void onProfilePhotosClick(String id, JSONArray photos) {
        Intent intent = new Intent(activity, ShowUserProfilesProvider.class);
        // MyPhotos is true only when the id equals the signed-in user's id. The id must be
        // non-null.
        intent.putExtra("MyPhotos", (id.equals(activity.appHelper.getMyId())));
        intent.putExtra("UserId", id);
        // The array travels as its JSON text.
        intent.putExtra("ProfilePhotos", photos.toString());
        activity.startActivity(intent);
    }
    
    /**
     * this function is called to handle copy button on the jomlak.
     *
     * @param msg is the string that should be copies to clipboard.
     */
    @Override
    public final void onCopyText(String msg) {
        activity.appHelper.copyJomlak(msg);
    }
    
    /**
     * this function is called to handle user clicks on user name or profile
     * and switch to userActivity.
     *
     * @param userId user id that as a string.
     * @param name   string that should be sent to userActivity.
     */
    @Override
    public final void onUserInfoClick(String userId, String name) {
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtra("UserId", userId);
        intent.putExtra("Name", name);
        activity.startActivity(intent);
    }
    
    @Override
    public final void onShareText(String msg) {
        activity.appHelper.shareText(msg);
    }
    
    /**
     * this function is called to handle user clicks on delete button and
     * asks appHelper to delete this jomlak.
     *
     * @param id jomlak id that as a string.
     */
    @Override
    public final void onDeleteJomlak(String id) {
        // On success JomlakDeleteCallback removes the jomlak and closes this page.
        activity.appHelper.deleteJomlak(id, new JomlakDeleteCallback(this, id), 0);
    }
    
    /**
     * this function is called to handle user clicks on comment button.
     * it should switch to commentActivity with its needed data.
     *
     * @param id jomlak id that as a string.
     */
    @Override
    public final void onCommentClick(String id) {
        // Starts another CommentActivity, whose initHelpers reads the same JomlakId key.
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("JomlakId", id);
        activity.startActivity(intent);
    }
    
}
