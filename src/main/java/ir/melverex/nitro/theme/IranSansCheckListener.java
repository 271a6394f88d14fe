/*
 * When its checkbox becomes checked, records IRAN_SANS as the FontSelector's choice and unchecks
 * the IRAN_SANS_DN box. Unchecking this box does nothing.
 */
package ir.melverex.nitro.theme;

import android.widget.CompoundButton;

final class IranSansCheckListener implements CompoundButton.OnCheckedChangeListener {
    private FontSelector owner;

    IranSansCheckListener(FontSelector owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.selectedFont = "IRAN_SANS";
            owner.cbIranSansDn.setChecked(false);
        }
    }
}
