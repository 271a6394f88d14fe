/*
 * Click handler that sets the picker's selected theme to Mint and then calls updateSelection; it
 * saves nothing.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeMintListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemeMintListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedTheme = "Mint";
        owner.updateSelection();
    }
}
