/*
 * Menu handler for deleting a jomlak: it closes the menu, then shows a cancelable warning dialog
 * with confirm and cancel buttons. The confirm button is wired to DeleteConfirmListener, which
 * makes the actual delete request through the adapter listener.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.AlertDialogHelper;
import ir.melverex.nitro.theme.MenuPresenter;

final class DeleteAction implements MenuItem.ItemClickListener {
    final MenuClickListener owner;
    private MenuPresenter menuPresenter;

    DeleteAction(MenuClickListener owner, MenuPresenter menuPresenter) {
        this.owner = owner;
        this.menuPresenter = menuPresenter;
    }

    @Override
    public void onClick() {
        menuPresenter.dismissMenu();
        AlertDialogHelper alertDialog = new AlertDialogHelper(owner.adapter.host.activity, SweetAlertDialog.AlertType.WARNING);
        alertDialog.setTitleText("حذف جملک ؟");
        alertDialog.setContentText("با این کار جملک حذف میشود!");
        alertDialog.setConfirmText("حذف");
        alertDialog.setCancelText("بیخیال");
        alertDialog.show();
        alertDialog.setCancelable(true);
        // Nothing is deleted in this method; the delete call is made only if this confirm listener
        // runs.
        alertDialog.setConfirmClickListener(new DeleteConfirmListener(this,alertDialog));
    }
}
