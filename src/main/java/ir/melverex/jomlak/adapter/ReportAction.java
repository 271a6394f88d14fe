/*
 * Menu handler, offered to signed-in viewers on other users' posts, that hands the jomlak id to
 * host.reportJomlak and closes the menu; no reply is handled here.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

final class ReportAction implements MenuItem.ItemClickListener {
    private MenuPresenter menuPresenter;
    private MenuClickListener owner;

    ReportAction(MenuClickListener owner, MenuPresenter menuPresenter) {
        this.owner = owner;
        this.menuPresenter = menuPresenter;
    }

    @Override
    public void onClick() {
        owner.adapter.host.reportJomlak(owner.jomlak.getId());
        menuPresenter.dismissMenu();
    }
}
