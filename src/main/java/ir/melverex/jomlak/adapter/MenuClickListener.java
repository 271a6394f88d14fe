/*
 * Menu-icon tap handler that builds a new popup for one jomlak row on each tap, choosing items by
 * the viewer's role and ownership, and shows it anchored at the tapped view. Each item gets an
 * action object holding this listener, through which the action reaches the adapter, the jomlak
 * and the row's holder. The action also gets the presenter so it can dismiss the menu.
 */
package ir.melverex.jomlak.adapter;

import android.view.View;

import ir.melverex.jomlak.model.Jomlak;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

final class MenuClickListener implements View.OnClickListener {
    final JomlakAdapter adapter;
    final Jomlak jomlak;
    final JomlakAdapter.ViewHolder holder;

    MenuClickListener(JomlakAdapter adapter, Jomlak jomlak, JomlakAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.jomlak = jomlak;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A new presenter on each tap means toggle titles reflect the jomlak's state at the moment
        // of the tap.
        MenuPresenter menuPresenter = new MenuPresenter(adapter.context, MenuPresenter.MenuMode.FULL);
        // Observers and admins get the select toggle, and admins also get the observer toggle. The
        // block toggle is offered only on another user's post whose author isn't an admin. When
        // the viewer is an observer, the author must not be an observer either.
        if (adapter.host.isObserver() || adapter.host.isAdmin()) {
            //انتقال جمک به عنوان برگزیده
            menuPresenter.addItem(
                    new MenuItem()
                            .setTitle(jomlak.isSelected() ? "حذف از برگزیده ها" : "انتقال جملک به برگزیده ها")
                            .setListener(new ModerateSelectAction(this, menuPresenter)));

            //ارتقا کاربر به ناظر
            if (adapter.host.isAdmin()) {
                menuPresenter.addItem(
                        new MenuItem()
                                .setTitle(jomlak.isObserver() ? "تنزل به کاربر عادی" : "ارتقا کاربر به ناظر")
                                .setListener(new ObserverToggleAction(this, menuPresenter)));
            }

            //مسدود ازی کاربران
            if (!adapter.host.getMyId().equals(jomlak.getClientId()) &&
                    !(jomlak.isObserver() && adapter.host.isObserver()) &&
                    !jomlak.isAdmin()){
                menuPresenter.addItem(
                        new MenuItem()
                                .setTitle(jomlak.isUserBlock() ? "رفع مسدودیت کاربر" : "مسدود کردن کاربر")
                                .setListener(new BlockToggleAction(this, menuPresenter)));
            }
        }
        // Editing is only for the viewer's own jomlak; deletion below is also open to observers
        // and admins.
        if (jomlak.isMyJomlak()) {
            menuPresenter.addItem(
                    new MenuItem()
                            .setTitle("ویرایش جملک")
                            .setListener(new EditAction(this, menuPresenter)));
        }
        //حذف جملک
        if (jomlak.isMyJomlak() || adapter.host.isObserver() || adapter.host.isAdmin()) {
            menuPresenter.addItem(
                    new MenuItem()
                            .setTitle("حذف جملک")
                            .setListener(new DeleteAction(this, menuPresenter)));
        }
        // Reporting needs a signed-in viewer and isn't offered on the viewer's own posts.
        if (adapter.host.isClientAuth() &&  !adapter.host.getMyId().equals(jomlak.getClientId())) {
            menuPresenter.addItem(
                    new MenuItem()
                            .setTitle("گزارش محتوای نامناسب جملک")
                            .setListener(new ReportAction(this, menuPresenter)));
        }
        // Share and copy are added unconditionally and last, so every menu has at least these two
        // items.
        menuPresenter.addItem(
                new MenuItem()
                        .setTitle("اشتراک گذاری جملک")
                        .setListener(new ShareAction(this, menuPresenter)));

        menuPresenter.addItem(
                new MenuItem()
                        .setTitle("کپی جملک")
                        .setListener(new CopyAction(this, menuPresenter)));

        menuPresenter.showMenu(v);
    }
}
