package ir.melverex.jomlak.User;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

/**
 * First menu item. It asks for the opposite of the current isBlocked value and closes the menu
 * without waiting for the reply.
 */
final class UserActivity$2$1 implements MenuItem.ItemClickListener {
    final UserActivity$2 outer;
    private MenuPresenter presenter;

    UserActivity$2$1(UserActivity$2 menuListener, MenuPresenter menuPresenter) {
        outer = menuListener;
        presenter = menuPresenter;
    }

    @Override
    public final void onClick() {
        outer.activity.helper.blockUserByUser(outer.activity.userId, Boolean.valueOf(!outer.activity.isBlocked.booleanValue()),
                new UserActivity$2$1$1(this));
        presenter.dismissMenu();
    }
}
