/*
 * Opens a full-mode MenuPresenter anchored at the tapped view, holding two entries with fixed
 * titles handled by RemoveAdsAction and OrderAdsAction. Both actions get this listener and the
 * presenter, and OrderAdsAction also gets the view. A new presenter is built on every tap.
 */
package ir.melverex.jomlak.adapter;

import android.view.View;

import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

final class AdsMenuClickListener implements View.OnClickListener {

    final AdsAdapter adapter;

    AdsMenuClickListener(AdsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MenuPresenter menuPresenter = new MenuPresenter(adapter.context, MenuPresenter.MenuMode.FULL);
        menuPresenter.addItem(new MenuItem()
                .setTitle("حذف تبلیغات")
                .setListener(new RemoveAdsAction(this, menuPresenter)));
        menuPresenter.addItem(new MenuItem()
                .setTitle("سفارش تبلیغات")
                .setListener(new OrderAdsAction(this, v, menuPresenter)));
        menuPresenter.showMenu(v);
    }
}
