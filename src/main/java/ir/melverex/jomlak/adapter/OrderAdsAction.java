/*
 * Handles the order-ads menu entry: onClick builds and shows a dialog on the host activity,
 * reached through menuListener.adapter.host, then closes the menu. The confirm button gets an
 * OrderAdsConfirmListener that holds both this action and the dialog. That lets it dismiss the
 * dialog and then read menuListener and view from here.
 */
package ir.melverex.jomlak.adapter;

import android.view.View;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.AlertDialogHelper;
import ir.melverex.nitro.theme.MenuPresenter;

/**
 * Menu entry that shows a cancelable success-style dialog. It keeps the view the menu was opened
 * from so the support dialog can receive it after confirmation.
 */
final class OrderAdsAction implements MenuItem.ItemClickListener {

    final AdsMenuClickListener menuListener;
    /**
     * Not used by onClick itself. It is kept so OrderAdsConfirmListener can pass it to
     * showSupportDialog.
     */
    final View view;
    private MenuPresenter menuPresenter;

    OrderAdsAction(AdsMenuClickListener menuListener, View view, MenuPresenter presenter) {
        this.menuListener = menuListener;
        this.view = view;
        this.menuPresenter = presenter;
    }

    @Override
    public void onClick() {
        AlertDialogHelper alertDialog = new AlertDialogHelper(menuListener.adapter.host.activity, SweetAlertDialog.AlertType.SUCCESS);
        alertDialog.showCancelButton(true);
        alertDialog.setCancelable(true);
        alertDialog.setTitle("سفارش تبلیغات !");
        alertDialog.setContent("برای سفارش تبلیغ در جملک به پشتیبانی مراجعه فرمایید.");
        alertDialog.setCancelText("الان نه");
        alertDialog.setConfirmText("پشتیبانی");
        alertDialog.setConfirmClickListener(new OrderAdsConfirmListener(this, alertDialog));
        alertDialog.show();
        // The menu is closed only after the dialog is shown.
        menuPresenter.dismissMenu();
    }
}
