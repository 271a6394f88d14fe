package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeBittersweetListener implements View.OnClickListener {
    private ThemePicker2 owner;

    ThemeBittersweetListener(ThemePicker2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Records Bittersweet as the pick. Nothing is stored until Save is pressed.
        owner.selectedTheme = "Bittersweet";
        owner.updateSelection();
    }
}
