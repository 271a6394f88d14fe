/*
 * Handles the font dialog's save button. It closes the dialog and, only when the chosen font
 * differs from the stored one, saves it and posts a RestartAppTask to run 500 ms later on the
 * host's handler.
 */
package ir.melverex.nitro.theme;

import android.view.View;

final class FontSaveClickListener implements View.OnClickListener {
    final FontSelector owner;
    private PowerMenu dialog;
    final Class activityClass;

    FontSaveClickListener(FontSelector owner, PowerMenu dialog, Class activityClass) {
        this.owner = owner;
        this.dialog = dialog;
        this.activityClass = activityClass;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (!owner.host.get_Font().equals(owner.selectedFont)) {
            owner.host.save_Font(owner.selectedFont);
            owner.host.handler.postDelayed(new RestartAppTask(this), 500);
        }
    }
}
