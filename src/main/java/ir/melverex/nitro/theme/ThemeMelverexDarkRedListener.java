package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeMelverexDarkRedListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemeMelverexDarkRedListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Records MelverexDarkRed as the pick. Nothing is stored until Save is pressed.
        owner.selectedTheme = "MelverexDarkRed";
        owner.updateSelection();
    }
}
