/*
 * Click handler that sets the picker's selected theme to Grass and then calls updateSelection; it
 * saves nothing.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeGrassListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemeGrassListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedTheme = "Grass";
        owner.updateSelection();
    }
}
