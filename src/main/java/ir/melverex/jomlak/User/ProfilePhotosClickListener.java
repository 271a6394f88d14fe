/*
 * Opens the profile photo viewer from the avatar. It passes whether this is the viewer's own
 * profile, the user id, and the fragment's last loaded profilePhotos as JSON text.
 */
package ir.melverex.jomlak.User;

import android.content.Intent;
import android.view.View;

import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;

final class ProfilePhotosClickListener implements View.OnClickListener {
    ProfilePhotosClickListener(UserInfoCallback owner) {
        this.owner = owner;
    }

    private UserInfoCallback owner;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.fragment.getActivity(), ShowUserProfilesProvider.class);
        intent.putExtra("MyPhotos", owner.fragment.userId.equals(owner.fragment.app.getMyId()));
        intent.putExtra("UserId", owner.fragment.userId);
        intent.putExtra("ProfilePhotos", owner.fragment.profilePhotos.toString());
        owner.fragment.startActivity(intent);
    }
}
