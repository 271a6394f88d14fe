/*
 * Handles the follow button when nobody is signed in: it opens AuthActivity, reaching the profile
 * fragment through the UserInfoCallback that attached this listener.
 */
package ir.melverex.jomlak.User;

import android.content.Intent;
import android.view.View;

import ir.melverex.jomlak.Join.AuthActivity;

final class AuthClickListener implements View.OnClickListener {
    AuthClickListener(UserInfoCallback owner) {
        this.owner = owner;
    }

    private UserInfoCallback owner;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.fragment.getActivity(), AuthActivity.class);
        owner.fragment.startActivity(intent);
    }
}
