/*
 * Routes actions from rows of the user's jomlak list to the rest of the app: most start an
 * activity from the owning fragment with intent extras, while copy, share, login prompts and
 * deletion go through the fragment's JomlakManager. Deletion takes two steps: the server call
 * happens first, and the row is removed later in RemoveJomlakCallback, which reads the adapter
 * through this handler's fragment field.
 */
package ir.melverex.jomlak.User;

import android.content.Intent;

import ir.melverex.jomlak.CommentActivity;
import ir.melverex.jomlak.EditJomlakActivity;
import ir.melverex.jomlak.HashtagActivity;
import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;
import ir.melverex.jomlak.adapter.JomlakAdapter;

import org.json.JSONArray;

final class JomlakActionHandler implements JomlakAdapter.AdapterListener {
    JomlakActionHandler(UserJomlaksFragment owner) {
        this.fragment = owner;
    }

    /**
     * Package-visible so RemoveJomlakCallback can reach the fragment's adapter after a delete
     * succeeds.
     */
    final UserJomlaksFragment fragment;

    @Override
    public void onAuthRequired() {
        fragment.app.showLoginRequired();
    }

    @Override
    public void onLinkClicked(String hashtag) {
        Intent intent = new Intent(fragment.getActivity(), HashtagActivity.class);
        intent.putExtra("Hashtag", hashtag);
        fragment.startActivity(intent);
    }

    @Override
    public void onEditJomlak(String JomlakId, String jomlak) {
        // Opens EditJomlakActivity with the item id and text.
        Intent intent = new Intent(fragment.getActivity(), EditJomlakActivity.class);
        intent.putExtra("JomlakId", JomlakId);
        intent.putExtra("Jomlak", jomlak);
        fragment.startActivity(intent);
    }

    @Override
    public void onProfilePhotosClick(String UserId, JSONArray ProfileImage) {
        Intent intent = new Intent(fragment.getActivity(), ShowUserProfilesProvider.class);
        // MyPhotos is true only when the tapped user is the signed-in user; the photo array
        // travels as its JSON text because a JSONArray is not a Parcelable or Serializable extra.
        intent.putExtra("MyPhotos", UserId.equals(fragment.app.getMyId()));
        intent.putExtra("UserId", UserId);
        intent.putExtra("ProfilePhotos", ProfileImage.toString());
        fragment.startActivity(intent);
    }

    @Override
    public void onCopyText(String jomlak) {
        fragment.app.copyJomlak(jomlak);
    }

    @Override
    public void onUserInfoClick(String User, String FullName) {
        Intent intent = new Intent(fragment.getActivity(), UserActivity.class);
        intent.putExtra("UserId", User);
        intent.putExtra("Name", FullName);
        fragment.startActivity(intent);
    }

    @Override
    public void onShareText(String jomlak) {
        fragment.app.shareText(jomlak);
    }

    @Override
    public void onDeleteJomlak(String JomlakId) {
        // The row stays in the list until the server confirms; the callback keeps the id so it can
        // find the row.
        fragment.app.deleteJomlak(JomlakId, new RemoveJomlakCallback(this, JomlakId));
    }

    @Override
    public void onCommentClick(String jomlakId) {
        Intent intent = new Intent(fragment.getActivity(), CommentActivity.class);
        intent.putExtra("JomlakId", jomlakId);
        fragment.startActivity(intent);
    }
}
