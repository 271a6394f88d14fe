package ir.melverex.jomlak.Setting;

import android.view.View;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

/**
 * Exit-account click handler. It shows a warning dialog with confirm and cancel buttons, and it is
 * set as not cancelable.
 */
final class SettingActivity$6 implements View.OnClickListener {
    final SettingActivity activity;

    SettingActivity$6(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.WARNING);
        alertDialogHelper.setTitleText("\u0622\u06cc\u0627 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f");
        alertDialogHelper.setContentText("\u0628\u0627\u0627\u06cc\u0646 \u06a9\u0627\u0631 \u0627\u0632 \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u062e\u0627\u0631\u062c \u0645\u06cc\u0634\u0648\u06cc\u062f!");
        alertDialogHelper.setConfirmText("\u0628\u0644\u0647");
        alertDialogHelper.setCancelText("\u0628\u0633\u062a\u0646");
        alertDialogHelper.setCancelable(Boolean.valueOf(false));
        alertDialogHelper.showCancelButton(true);
        // Logout is reached only through this confirm listener. The cancel button has no listener
        // of its own here.
        alertDialogHelper.setConfirmClickListener(new SettingActivity$6$1(this));
        alertDialogHelper.show();
    }
}
