/*
 * Click handler that sets the picker's selected theme to BlueJeans and then calls updateSelection;
 * nothing is stored here.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeBlueJeansListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemeBlueJeansListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedTheme = "BlueJeans";
        owner.updateSelection();
    }
}
