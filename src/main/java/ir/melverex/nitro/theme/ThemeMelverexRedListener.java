package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeMelverexRedListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemeMelverexRedListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Records MelverexRed as the pick. Saving happens only on Save.
        owner.selectedTheme = "MelverexRed";
        owner.updateSelection();
    }
}
