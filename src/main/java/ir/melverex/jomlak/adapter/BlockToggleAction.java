/*
 * Menu handler that asks the host to flip the block state of the jomlak's author and then closes
 * the menu. It passes the inverse of the current flag, and BlockToggleCallback stores the state
 * the host returns.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

final class BlockToggleAction implements MenuItem.ItemClickListener {
    final MenuClickListener owner;
    private MenuPresenter menuPresenter;

    BlockToggleAction(MenuClickListener owner, MenuPresenter menuPresenter) {
        this.owner = owner;
        this.menuPresenter = menuPresenter;
    }

    @Override
    public void onClick() {
        owner.adapter.host.blockUser(owner.jomlak.getClientId(), !owner.jomlak.isUserBlock(),
                new BlockToggleCallback(this));
        menuPresenter.dismissMenu();
    }
}
