/*
 * Click handler that sets the picker's selected theme to Sunflower and then calls updateSelection;
 * nothing is stored here.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeSunflowerListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemeSunflowerListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedTheme = "Sunflower";
        owner.updateSelection();
    }
}
