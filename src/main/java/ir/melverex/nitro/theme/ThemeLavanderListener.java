/*
 * Click handler that sets the picker's selected theme to Lavander and then calls updateSelection;
 * it saves nothing.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeLavanderListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemeLavanderListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedTheme = "Lavander";
        owner.updateSelection();
    }
}
