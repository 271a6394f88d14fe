/*
 * Menu handler for observers and admins that asks the host to set the jomlak's selected state to
 * the opposite of its current value and then closes the menu. ModerateSelectCallback applies the
 * host's reply.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

final class ModerateSelectAction implements MenuItem.ItemClickListener {
    private MenuPresenter menuPresenter;
    final MenuClickListener owner;

    ModerateSelectAction(MenuClickListener owner, MenuPresenter menuPresenter) {
        this.owner = owner;
        this.menuPresenter = menuPresenter;
    }

    @Override
    public void onClick() {
        owner.adapter.host.selectJomlak(owner.jomlak.getId(), !owner.jomlak.isSelected(), new ModerateSelectCallback(this),0);
        menuPresenter.dismissMenu();
    }
}
