/*
 * Used on the viewer's own profile, where the follow button acts as an edit button; a click starts
 * EditProfileActivity from the info fragment with no extras.
 */
package ir.melverex.jomlak.User;

import android.content.Intent;
import android.view.View;

import ir.melverex.jomlak.Join.EditProfileActivity;

final class EditProfileClickListener implements View.OnClickListener {
    EditProfileClickListener(UserInfoCallback owner) {
        this.owner = owner;
    }

    private UserInfoCallback owner;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.fragment.getActivity(), EditProfileActivity.class);
        owner.fragment.startActivity(intent);
    }
}
