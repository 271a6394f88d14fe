/*
 * Turns each item action from the jomlak list into a screen launch or a call on the owning
 * fragment's JomlakManager. Navigation actions build an Intent with the fragment's activity as
 * context and start it through the fragment. Copy, share, login prompts and deletes go to
 * outer.helper. A delete passes the helper a NewestRemoveJomlakCallback built from this listener
 * and the id, and that callback later removes the matching rows from the fragment's adapter.
 */
package ir.melverex.jomlak.feed;

import android.content.Intent;

import ir.melverex.jomlak.CommentActivity;
import ir.melverex.jomlak.EditJomlakActivity;
import ir.melverex.jomlak.HashtagActivity;
import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;
import ir.melverex.jomlak.adapter.JomlakAdapter;

import org.json.JSONArray;

/**
 * Handle actions from {@link JomlakAdapter}.
 */
final class NewestJomlakActionListener implements JomlakAdapter.AdapterListener {

    /**
     * Owning fragment. NewestRemoveJomlakCallback reaches the adapter through it as outer.outer.
     */
    final NewestJomlaksFragment outer;

    /**
     * Constructor
     *
     * @param l Outer class reference.
     */
    NewestJomlakActionListener(NewestJomlaksFragment l) {
        // Only the fragment is kept. Each handler reads helper and the activity from it at click
        // time, not when the listener is built.
        outer = l;
    }

    @Override
    public void onAuthRequired() {
        // helper is assigned in the fragment's readArguments, so that step must have run before
        // any row can raise this action.
        outer.helper.showLoginRequired();
    }

    @Override
    public void onLinkClicked(String Hashtag) {
        Intent intent = new Intent(outer.getActivity(), HashtagActivity.class);
        // The clicked link text is passed unchanged under the "Hashtag" extra.
        intent.putExtra("Hashtag", Hashtag);
        outer.startActivity(intent);
    }

    @Override
    public void onEditJomlak(String jomlakId, String jomlakText) {
        // This click opens the editor, passing the id as "JomlakId" and the text as "Jomlak".
        Intent intent = new Intent(outer.getActivity(), EditJomlakActivity.class);
        intent.putExtra("JomlakId", jomlakId);
        intent.putExtra("Jomlak", jomlakText);
        outer.startActivity(intent);
    }

    @Override
    public void onProfilePhotosClick(String friendId, JSONArray responseJson) {
        Intent intent = new Intent(outer.getActivity(), ShowUserProfilesProvider.class);
        // "MyPhotos" is true only when friendId equals the current user's id. friendId must not be
        // null, or equals throws.
        intent.putExtra("MyPhotos", friendId.equals(outer.helper.getMyId()));
        intent.putExtra("UserId", friendId);
        // The photos array is sent as its JSON string, so the receiver has to parse it again.
        intent.putExtra("ProfilePhotos", responseJson.toString());
        outer.startActivity(intent);
    }

    @Override
    public void onCopyText(String text) {
        outer.helper.copyJomlak(text);
    }

    @Override
    public void onUserInfoClick(String friendId, String friendNickname) {
        // The profile screen receives both the id and the display name, as "UserId" and "Name".
        Intent intent = new Intent(outer.getActivity(), UserActivity.class);
        intent.putExtra("UserId", friendId);
        intent.putExtra("Name", friendNickname);
        outer.startActivity(intent);
    }

    @Override
    public void onShareText(String text) {
        outer.helper.shareText(text);
    }

    @Override
    public void onDeleteJomlak(final String jomlakId) {
        // The item is removed from the list only in the success callback. A failed delete leaves
        // it shown.
        outer.helper.deleteJomlak(jomlakId, new NewestRemoveJomlakCallback(this, jomlakId));
    }

    @Override
    public void onCommentClick(String jomId) {
        // The comment screen uses the same "JomlakId" extra name as the editor above.
        Intent intent = new Intent(outer.getActivity(), CommentActivity.class);
        intent.putExtra("JomlakId", jomId);
        outer.startActivity(intent);
    }
}
