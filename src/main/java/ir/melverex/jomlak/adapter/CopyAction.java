/*
 * Menu handler that builds copy text from the author's name, a separator, the host's nextLine()
 * value and the jomlak text. It hands that text to the adapter listener and then closes the menu.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

final class CopyAction implements MenuItem.ItemClickListener {
    private MenuPresenter menuPresenter;
    private MenuClickListener owner;

    CopyAction(MenuClickListener owner, MenuPresenter menuPresenter) {
        this.owner = owner;
        this.menuPresenter = menuPresenter;
    }

    @Override
    public void onClick() {
        // Name N and text T give "N : " + nextLine() + "T"; share, by contrast, sends only T.
        owner.adapter.listener.onCopyText(owner.jomlak.getClientName() +" : "+ owner.adapter.host.nextLine() + owner.jomlak.getJomlak());
        menuPresenter.dismissMenu();
    }
}
