/*
 * When its checkbox becomes checked, records IRAN_SANS_DN as the FontSelector's choice and
 * unchecks the IRAN_SANS box. Unchecking this box does nothing.
 */
package ir.melverex.nitro.theme;

import android.widget.CompoundButton;

final class IranSansDnCheckListener implements CompoundButton.OnCheckedChangeListener {
    private FontSelector owner;

    IranSansDnCheckListener(FontSelector owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.selectedFont = "IRAN_SANS_DN";
            owner.cbIranSans.setChecked(false);
        }
    }
}
