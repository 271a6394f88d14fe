/*
 * Click handler that sets the picker's selected theme to Aqua and then calls updateSelection; it
 * saves nothing.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeAquaListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemeAquaListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedTheme = "Aqua";
        owner.updateSelection();
    }
}
