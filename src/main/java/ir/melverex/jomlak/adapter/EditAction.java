/*
 * Menu handler, offered only for the viewer's own jomlak, that passes the jomlak's id and current
 * text to the adapter listener's onEditJomlak and then closes the menu.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

final class EditAction implements MenuItem.ItemClickListener {
    private MenuPresenter menuPresenter;
    private MenuClickListener owner;

    EditAction(MenuClickListener owner, MenuPresenter menuPresenter) {
        this.owner = owner;
        this.menuPresenter = menuPresenter;
    }

    @Override
    public void onClick() {
        owner.adapter.listener.onEditJomlak(owner.jomlak.getId(), owner.jomlak.getJomlak());
        menuPresenter.dismissMenu();
    }
}
