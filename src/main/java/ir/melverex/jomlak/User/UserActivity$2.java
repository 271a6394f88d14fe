package ir.melverex.jomlak.User;

import android.view.View;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

/**
 * Builds a new menu on every click, so item titles always reflect the current block flags.
 */
final class UserActivity$2 implements View.OnClickListener {
    final UserActivity activity;

    UserActivity$2(UserActivity userActivity) {
        this.activity = userActivity;
    }

    @Override
    public final void onClick(View view) {
        MenuPresenter menuPresenter = new MenuPresenter(activity.getContext(), MenuPresenter.MenuMode.NORMAL);
        menuPresenter.addItem(new MenuItem()
                .setTitle(activity.isBlocked.booleanValue()
                ? "\u0622\u0632\u0627\u062f \u06a9\u0631\u062f\u0646 \u06a9\u0627\u0631\u0628\u0631"
                : "\u0628\u0644\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u06a9\u0627\u0631\u0628\u0631")
                .setListener(new UserActivity$2$1(this, menuPresenter)));
        // The second item appears only for observers or admins, and never on their own profile.
        // equals is called on getMyId, so that value must not be null here.
        if ((activity.helper.isObserver() || activity.helper.isAdmin()) && !activity.helper.getMyId().equals(activity.userId)) {
            menuPresenter.addItem(new MenuItem()
                    .setTitle(activity.isBlockingOther.booleanValue()
                    ? "\u0631\u0641\u0639 \u0645\u0633\u062f\u0648\u062f\u06cc\u062a \u06a9\u0627\u0631\u0628\u0631"
                    : "\u0645\u0633\u062f\u0648\u062f \u06a9\u0631\u062f\u0646 \u06a9\u0627\u0631\u0628\u0631")
                    .setListener(new UserActivity$2$2(this, menuPresenter)));
        }
        menuPresenter.dismissMenu();
        menuPresenter.showAnimated(view);
    }
}
