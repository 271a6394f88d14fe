/*
 * Wraps a single SweetAlertDialog, built in the constructor from a context and an alert type,
 * behind setters that each forward to it. Callers set title, content, buttons, listeners and type,
 * then call show(); dismiss() closes the dialog through dismissWithAnimation. Many methods are
 * alternative names that route through the primary setters, so a change to a primary setter also
 * changes its aliases.
 */
package ir.melverex.nitro.theme;

import android.content.Context;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

public final class AlertDialogHelper {

    /**
     * The one dialog every method acts on; in the shown code it is assigned only in the
     * constructor, so a helper stays bound to one dialog.
     */
    private SweetAlertDialog dialog;

    public AlertDialogHelper(Context context, SweetAlertDialog.AlertType type) {
        dialog = new SweetAlertDialog(context, type);
    }

    public final void hideContentText() {
        dialog.showContentText(false);
    }

    public final void setAlertType(SweetAlertDialog.AlertType type) {
        dialog.changeAlertType(type);
    }

    public final void setOnDismissListener(SweetAlertDialog.OnDismissDialog l) {
        dialog.setOnDismissDialog(l);
    }

    public final void setCancelListener(SweetAlertDialog.OnSweetClickListener l) {
        dialog.setCancelClickListener(l);
    }

    public final void setDismissOnClick(Boolean cancelable) {
        dialog.setDismissOnClick(cancelable);
    }

    public final void setTitle(String s) {
        dialog.setTitleText(s);
    }

    /**
     * Installs a cancel listener that closes the SweetAlertDialog passed to the click with
     * dismissWithAnimation. It uses the same dialog setter as setCancelListener.
     */
    public final void setCancelDismissAnimated(boolean animated) {
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public final void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });
    }

    public final void hideCancelButton() {
        dialog.showCancelButton(false);
    }

    public final void setConfirmListener(SweetAlertDialog.OnSweetClickListener l) {
        dialog.setConfirmClickListener(l);
    }

    public final void setCancelable(Boolean cancelable) {
        dialog.setCancelableDialog(cancelable);
    }

    public final void setContent(String s) {
        dialog.setContentText(s);
    }

    public final void changeProgressBar() {
        dialog.changingProgressBar();
    }

    public final void setConfirmText(String s) {
        dialog.setConfirmText(s);
    }

    public final void setCancelText(String s) {
        dialog.setCancelText(s);
    }

    public final void dismiss() {
        dialog.dismissWithAnimation();
    }

    public final void show() {
        dialog.show();
    }

    /**
     * The one-line methods from here on are alternative names. Those calling setTitle, setContent,
     * setConfirmText, setDismissOnClick, setAlertType, setConfirmListener, setCancelListener or
     * hideContentText follow any change to those methods. showCancelButton, setShowCancel,
     * setCanceledOnTouchOutside and hideConfirmButton call the dialog directly.
     */
    public final void setTitleText(String s) { setTitle(s); }

    public final void setContentText(String s) { setContent(s); }

    public final void setMessage(String s) { setContent(s); }

    public final void setText(String s) { setContent(s); }

    public final void setButtonText(String s) { setConfirmText(s); }

    public final void setConfirmClickListener(SweetAlertDialog.OnSweetClickListener l) { setConfirmListener(l); }

    public final void setCancelClickListener(SweetAlertDialog.OnSweetClickListener l) { setCancelListener(l); }

    public final void showCancelButton(boolean show) { dialog.showCancelButton(show); }

    public final void setShowCancel(boolean show) { dialog.showCancelButton(show); }

    public final void setCanceledOnTouchOutside(boolean cancel) { dialog.setCanceledOnTouchOutside(cancel); }

    public final void setDismissOnConfirm(Boolean dismiss) { setDismissOnClick(dismiss); }

    public final void setCloseOnConfirm(boolean close) { setDismissOnClick(close); }

    public final void setType(SweetAlertDialog.AlertType type) { setAlertType(type); }

    /**
     * Switches the dialog to the PROGRESS alert type through setAlertType.
     */
    public final void showProgress() { setAlertType(SweetAlertDialog.AlertType.PROGRESS); }

    public final void hideMessage() { hideContentText(); }

    public final void hideConfirmButton() { dialog.hideConfirmButton(); }
}
