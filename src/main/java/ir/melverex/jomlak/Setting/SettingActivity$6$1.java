package ir.melverex.jomlak.Setting;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * Confirm handler of the exit dialog. It logs out through the helper of the activity that opened
 * the dialog.
 */
final class SettingActivity$6$1 implements SweetAlertDialog.OnSweetClickListener {
    private SettingActivity$6 outer;

    SettingActivity$6$1(SettingActivity$6 exitListener) {
        outer = exitListener;
    }

    @Override
    public final void onClick(SweetAlertDialog sweetAlertDialog) {
        outer.activity.helper.logout();
    }
}
