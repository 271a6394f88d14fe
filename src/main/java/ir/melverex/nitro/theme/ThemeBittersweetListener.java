/*
 * Click handler that sets the picker's selected theme to Bittersweet and then calls
 * updateSelection; nothing is stored here.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeBittersweetListener implements View.OnClickListener {
    private VipThemePicker owner;

    ThemeBittersweetListener(VipThemePicker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.selectedTheme = "Bittersweet";
        owner.updateSelection();
    }
}
