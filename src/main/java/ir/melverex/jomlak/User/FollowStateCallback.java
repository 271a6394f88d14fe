/*
 * Applies the server's reply to a follow or unfollow request: it stores the returned flag and
 * follower count on UserInfoFragment and redraws the counter and button the same way
 * UserInfoCallback draws them on load.
 */
package ir.melverex.jomlak.User;

import android.graphics.Color;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;

final class FollowStateCallback implements JomlakManager.StatusCallback {
    private UserInfoFragment owner;

    FollowStateCallback(UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStatusChanged(Boolean Status, int followersCount) {
        owner.followersCount = followersCount;
        owner.following = Status;
        owner.followersCountText.setText(JomlakManager.changeNumberEnToFa(owner.followersCount + ""));
        // Following shows the unfollow label on a light bordered button; not following shows the
        // follow label in white on green.
        owner.followButton.setText(owner.following ? "لغو دنبال" : "شروع دنبال");
        owner.followButton.setTextColor(owner.following ? owner.app.get_AttrColor(R.attr.MelverexPrimaryTextColor) : Color.WHITE);
        owner.followButton.setBackgroundResource(owner.following ? R.drawable.border_light_button : R.drawable.button_green);
    }
}
