/*
 * Admin-only menu handler that asks the host to promote or demote the jomlak's author by passing
 * the inverse of the current observer flag, then closes the menu; ObserverToggleCallback applies
 * the result.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

final class ObserverToggleAction implements MenuItem.ItemClickListener {
    final MenuClickListener owner;
    private MenuPresenter menuPresenter;

    ObserverToggleAction(MenuClickListener owner, MenuPresenter menuPresenter) {
        this.owner = owner;
        this.menuPresenter = menuPresenter;
    }

    @Override
    public void onClick() {
        owner.adapter.host.upgradeObserver(owner.jomlak.getClientId(), !owner.jomlak.isObserver(),new ObserverToggleCallback(this));
        menuPresenter.dismissMenu();
    }
}
