/*
 * Closes the host activity when the blocked-account dialog is dismissed, so the viewer leaves a
 * blocked profile after the warning.
 */
package ir.melverex.jomlak.User;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

final class BlockDialogDismissListener implements SweetAlertDialog.OnDismissDialog {
    BlockDialogDismissListener(UserInfoCallback owner) {
        this.owner = owner;
    }

    private UserInfoCallback owner;

    @Override
    public void onDismiss(SweetAlertDialog sweetAlertDialog) {
        owner.fragment.getActivity().finish();
    }
}
