// Stand-in for the app's modified copy of the SweetAlertDialog library; the served cn.pedant.SweetAlert 1.3 draws it.
package ir.melverex.nitro.Library.AlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

/**
 * The app's dialog API (typed alert kinds, its own click and dismiss callbacks) over the served
 * SweetAlertDialog, which does the layout and the animations.
 */
public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

    public enum AlertType {
        ERROR(ERROR_TYPE), SUCCESS(SUCCESS_TYPE), WARNING(WARNING_TYPE), PROGRESS(PROGRESS_TYPE);

        final int type;

        AlertType(int type) {
            this.type = type;
        }
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    public interface OnDismissDialog {
        void onDismiss(SweetAlertDialog dialog);
    }

    private boolean dismissOnClick;
    private boolean confirmHidden;
    private boolean created;

    public SweetAlertDialog(Context context, AlertType type) {
        super(context, type.type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        applyConfirmButton();
    }

    public void changeAlertType(AlertType type) {
        // a new kind brings the confirm button back, as the served dialog does for every kind but PROGRESS
        confirmHidden = false;
        changeAlertType(type.type);
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        super.setConfirmClickListener(forward(listener));
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        super.setCancelClickListener(forward(listener));
        return this;
    }

    /** With true, a click on either button also closes the dialog after its listener ran. */
    public void setDismissOnClick(Boolean dismiss) {
        dismissOnClick = dismiss;
    }

    public void setCancelableDialog(Boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setOnDismissDialog(final OnDismissDialog listener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss(SweetAlertDialog.this);
            }
        });
    }

    /** Paints the progress wheel in the accent colour of the context's theme. */
    public void changingProgressBar() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorAccent});
        if (a.hasValue(0)) getProgressHelper().setBarColor(a.getColor(0, 0));
        a.recycle();
    }

    public void hideConfirmButton() {
        confirmHidden = true;
        applyConfirmButton();
    }

    private void applyConfirmButton() {
        if (created && confirmHidden) findViewById(cn.pedant.SweetAlert.R.id.confirm_button).setVisibility(View.GONE);
    }

    private cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener forward(final OnSweetClickListener listener) {
        return new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog d) {
                if (listener != null) listener.onClick(SweetAlertDialog.this);
                if (listener == null || dismissOnClick) dismissWithAnimation();
            }
        };
    }
}
