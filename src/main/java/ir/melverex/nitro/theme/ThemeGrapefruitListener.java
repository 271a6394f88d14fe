/*
 * Click handler that sets the picker's selected theme to Grapefruit and then calls
 * updateSelection; nothing is stored here.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeGrapefruitListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemeGrapefruitListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedTheme = "Grapefruit";
        owner.updateSelection();
    }
}
