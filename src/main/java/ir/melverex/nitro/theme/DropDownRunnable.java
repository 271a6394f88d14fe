/*
 * Shows a PowerMenu as a drop-down under an anchor view, first showing its dim background when
 * that is enabled, and marks the menu as showing; it does nothing if the menu already reports
 * showing. It writes PowerMenu's package-private fields directly.
 */
package ir.melverex.nitro.theme;

import android.view.Gravity;
import android.view.View;

final class DropDownRunnable implements Runnable {
    private PowerMenu menu;
    private View anchor;

    DropDownRunnable(PowerMenu menu, View anchor) {
        this.menu = menu;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        if (!menu.isShowing()) {

            if (menu.showBackground)
                menu.backgroundPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);

            menu.menuPopup.showAsDropDown(anchor);

            menu.showing = true;
        }
    }
}
