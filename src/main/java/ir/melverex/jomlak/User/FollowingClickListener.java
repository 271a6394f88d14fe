/*
 * Opens FollowerActivity for the list of users the shown user follows; it differs from
 * FollowersClickListener only in sending false as getFollower, with the same UserId key.
 */
package ir.melverex.jomlak.User;

import android.content.Intent;
import android.view.View;

import ir.melverex.jomlak.FollowerActivity;

final class FollowingClickListener implements View.OnClickListener {
    FollowingClickListener(UserInfoCallback owner) {
        this.owner = owner;
    }

    private UserInfoCallback owner;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.fragment.getActivity(), FollowerActivity.class);
        intent.putExtra("UserId", owner.fragment.userId);
        intent.putExtra("getFollower", false);
        owner.fragment.startActivity(intent);
    }
}
