/*
 * Toggles following for the shown user: the flag is flipped and the button restyled at once, then
 * setFollowUser sends the new state, and FollowStateCallback later rewrites the flag, the count
 * and the button from the server's answer.
 */
package ir.melverex.jomlak.User;

import android.graphics.Color;
import android.view.View;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;

final class FollowButtonClickListener implements View.OnClickListener {
    FollowButtonClickListener(UserInfoCallback owner) {
        this.owner = owner;
    }

    private UserInfoCallback owner;

    @Override
    public void onClick(View view) {
        owner.fragment.following = !owner.fragment.following;
        // The counter is redrawn from the stored count, which only FollowStateCallback changes.
        owner.fragment.followersCountText.setText(JomlakManager.changeNumberEnToFa (owner.fragment.followersCount + ""));
        owner.fragment.followButton.setText(owner.fragment.following ? "لغو دنبال" : "شروع دنبال");
        owner.fragment.followButton.setTextColor(owner.fragment.following ? owner.fragment.app.get_AttrColor(R.attr.MelverexPrimaryTextColor) : Color.WHITE);
        owner.fragment.followButton.setBackgroundResource(owner.fragment.following ? R.drawable.border_light_button : R.drawable.button_green);
        owner.fragment.app.setFollowUser(owner.fragment.userId, owner.fragment.following, new FollowStateCallback(owner.fragment));
    }
}
