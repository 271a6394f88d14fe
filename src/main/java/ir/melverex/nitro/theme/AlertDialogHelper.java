package ir.melverex.nitro.theme;

import android.content.Context;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Wrapper around one SweetAlertDialog, which is created in the constructor. Every setter forwards
 * to that dialog.
 */
public final class AlertDialogHelper {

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

    /**
     * Both this method and setCancelDismissAnimated call setCancelClickListener, so the one called
     * last decides the cancel action.
     */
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
     * Cancel always closes the dialog with animation, whatever animated is.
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

    /**
     * Dismissal here is always animated.
     */
    public final void dismiss() {
        dialog.dismissWithAnimation();
    }

    public final void show() {
        dialog.show();
    }
}
