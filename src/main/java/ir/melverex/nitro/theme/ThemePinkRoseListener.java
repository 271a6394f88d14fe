/*
 * Click handler that sets the picker's selected theme to PinkRose and then calls updateSelection;
 * it saves nothing.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class ThemePinkRoseListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemePinkRoseListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedTheme = "PinkRose";
        owner.updateSelection();
    }
}
