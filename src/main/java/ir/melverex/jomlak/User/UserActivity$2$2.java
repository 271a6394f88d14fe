package ir.melverex.jomlak.User;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

/**
 * Second menu item. It requests the opposite of isBlockingOther through blockUser and closes the
 * menu without waiting.
 */
final class UserActivity$2$2 implements MenuItem.ItemClickListener {
    final UserActivity$2 outer;
    private MenuPresenter presenter;

    UserActivity$2$2(UserActivity$2 menuListener, MenuPresenter menuPresenter) {
        outer = menuListener;
        presenter = menuPresenter;
    }

    @Override
    public final void onClick() {
        outer.activity.helper.blockUser(outer.activity.userId, Boolean.valueOf(!outer.activity.isBlockingOther.booleanValue()),
                new UserActivity$2$2$1(this));
        presenter.dismissMenu();
    }
}
