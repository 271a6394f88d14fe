/*
 * Save button handler that dismisses the menu. Only if the picked theme differs from the stored
 * one, it saves the pick and schedules a restart 500 ms later.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class ThemeSaveListener implements View.OnClickListener {
    private PowerMenu menu;
    final VipThemePicker owner;
    final Class targetClass;

    ThemeSaveListener(VipThemePicker owner, PowerMenu menu,Class targetClass) {
        this.owner = owner;
        this.menu = menu;
        this.targetClass = targetClass;
    }

    @Override
    public final void onClick(View v) {
        menu.dismiss();
        // Re-picking the stored theme just closes the menu, with no save and no restart.
        if (!owner.base.get_Theme().equals(owner.selectedTheme)) {
            owner.base.save_Theme(owner.selectedTheme);

            owner.base.handler.postDelayed(new RestartRunnable(this), 500);
        }
    }
}
