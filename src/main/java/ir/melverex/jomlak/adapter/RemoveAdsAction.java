/*
 * Handles the remove-ads menu entry: onClick builds a dialog on the host activity reached through
 * menuListener.adapter.host, shows it and closes the menu. The confirm button gets a
 * RemoveAdsConfirmListener that holds two things. It holds this action, so it can follow
 * menuListener back to the activity, and it holds the dialog, so it can dismiss it.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.AlertDialogHelper;
import ir.melverex.nitro.theme.MenuPresenter;

/**
 * Menu entry that shows a cancelable warning dialog with cancel and confirm buttons. Confirming
 * opens StoreActivity.
 */
final class RemoveAdsAction implements MenuItem.ItemClickListener {

    /**
     * Package-private so RemoveAdsConfirmListener can reach the host activity through it.
     */
    final AdsMenuClickListener menuListener;
    private MenuPresenter menuPresenter;

    RemoveAdsAction(AdsMenuClickListener menuListener, MenuPresenter presenter) {
        this.menuListener = menuListener;
        this.menuPresenter = presenter;
    }

    @Override
    public void onClick() {
        AlertDialogHelper alertDialog = new AlertDialogHelper(menuListener.adapter.host.activity, SweetAlertDialog.AlertType.WARNING);
        alertDialog.showCancelButton(true);
        alertDialog.setCancelable(true);
        alertDialog.setTitle("نیازمند اشتراک !");
        alertDialog.setContent("برای حذف تبلیغات کافیست اشتراک تهیه کنید.");
        alertDialog.setCancelText("الان نه");
        alertDialog.setConfirmText("برو به فروشگاه");
        // The confirm listener is attached before show, so it is in place as soon as the dialog
        // appears.
        alertDialog.setConfirmClickListener(new RemoveAdsConfirmListener(this, alertDialog));
        alertDialog.show();
        // The menu is closed only after the dialog is shown. The dialog is built on the host
        // activity, not on the menu.
        menuPresenter.dismissMenu();
    }
}
