/*
 * Opens FollowerActivity for the shown user in follower mode: getFollower is true here and false
 * in FollowingClickListener, which otherwise starts the same screen.
 */
package ir.melverex.jomlak.User;

import android.content.Intent;
import android.view.View;

import ir.melverex.jomlak.FollowerActivity;

final class FollowersClickListener implements View.OnClickListener {
    FollowersClickListener(UserInfoCallback owner) {
        this.owner = owner;
    }

    private UserInfoCallback owner;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.fragment.getActivity(), FollowerActivity.class);
        intent.putExtra("UserId", owner.fragment.userId);
        intent.putExtra("getFollower", true);
        owner.fragment.startActivity(intent);
    }
}
