/*
 * Shows a PowerMenu dialog, anchored to a view, with two checkboxes for choosing between the
 * IRAN_SANS and IRAN_SANS_DN fonts. selectedFont starts as the host's stored font. The check
 * listeners update it and uncheck the other box. FontSaveClickListener reads it through these
 * package-level fields when save is pressed.
 */
package ir.melverex.nitro.theme;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.R;

public final class FontSelector {

    NitroBase host;
    String selectedFont;

    CheckBox cbIranSans, cbIranSansDn;
    private Button btnSave, btnCancel;

    public FontSelector(NitroBase host) {
        this.host = host;
        selectedFont = host.get_Font();
    }

    public final void showFontDialog(View anchor, Class activityClass) {

        PowerMenu dialog = new PowerMenu.CustomDialogBuilder(host.context)
                .setContentLayout(R.layout.font_selector)
                .build();
        dialog.show(anchor);
        View contentLayout = dialog.getContentLayout();
        cbIranSans = contentLayout.findViewById(R.id.CbIranSend);
        cbIranSansDn = contentLayout.findViewById(R.id.CbIranSendDn);
        btnSave = contentLayout.findViewById(R.id.BtnSave);
        btnCancel = contentLayout.findViewById(R.id.BtnCancel);

        // The listeners are attached before the initial setChecked calls, so pre-checking the
        // stored font also runs its listener, which sets selectedFont to the value it already
        // holds.
        cbIranSans.setOnCheckedChangeListener(new IranSansCheckListener(this));
        cbIranSansDn.setOnCheckedChangeListener(new IranSansDnCheckListener(this));

        // Any other stored value leaves both boxes unchecked, and pressing save then leaves the
        // stored font as it is.
        switch (selectedFont) {
            case "IRAN_SANS": {
                cbIranSans.setChecked(true);
                cbIranSansDn.setChecked(false);
                break;
            }
            case "IRAN_SANS_DN": {
                cbIranSans.setChecked(false);
                cbIranSansDn.setChecked(true);
                break;
            }
        }

        btnSave.setOnClickListener(new FontSaveClickListener(this, dialog, activityClass));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
