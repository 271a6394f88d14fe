/*
 * Menu handler that passes only the jomlak text, without the author's name, to the adapter
 * listener's onShareText and then closes the menu.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

final class ShareAction implements MenuItem.ItemClickListener {
    private MenuPresenter menuPresenter;
    private MenuClickListener owner;

    ShareAction(MenuClickListener owner, MenuPresenter menuPresenter) {
        this.owner = owner;
        this.menuPresenter = menuPresenter;
    }

    @Override
    public void onClick() {
        owner.adapter.listener.onShareText(owner.jomlak.getJomlak());
        menuPresenter.dismissMenu();
    }
}
