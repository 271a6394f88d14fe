package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeAquaListener implements View.OnClickListener {
    private ThemePicker2 owner;

    ThemeAquaListener(ThemePicker2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Records Aqua as the pick. Saving happens only on Save.
        owner.selectedTheme = "Aqua";
        owner.updateSelection();
    }
}
