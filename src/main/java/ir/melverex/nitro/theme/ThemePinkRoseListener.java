package ir.melverex.nitro.theme;

import android.view.View;

final class ThemePinkRoseListener implements View.OnClickListener {
    private ThemePicker2 owner;

    ThemePinkRoseListener(ThemePicker2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Records PinkRose as the pick. Saving happens only on Save.
        owner.selectedTheme = "PinkRose";
        owner.updateSelection();
    }
}
