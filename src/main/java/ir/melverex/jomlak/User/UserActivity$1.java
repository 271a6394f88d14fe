package ir.melverex.jomlak.User;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Two-page adapter. Index 1 is the info fragment and any other index is the list fragment. Both
 * pages get the same userId.
 */
final class UserActivity$1 extends FragmentPagerAdapter {
    private UserActivity activity;

    UserActivity$1(UserActivity userActivity, FragmentManager fm) {
        super(fm);
        activity = userActivity;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final Fragment getItem(int i) {
        switch (i) {
            case 1:
                return UserInfoFragment.newInstance(activity.userId);
            default:
                return UserJomlaksFragment.newInstance(activity.userId);
        }
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        switch (i) {
            case 1:
                // Titles split on the same index as getItem, so each title stays paired with its
                // fragment.
                return "\u0645\u0634\u062e\u0635\u0627\u062a";
            default:
                return "\u062c\u0645\u0644\u06a9 \u0647\u0627";
        }
    }
}
