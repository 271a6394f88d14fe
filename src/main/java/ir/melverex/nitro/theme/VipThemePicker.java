/*
 * Shows a PowerMenu dialog of eleven theme swatches and tracks the pending choice in
 * selectedTheme. The constructor reads the stored name once. show builds the layout, binds the
 * swatches and buttons, gives each swatch its listener class, marks the current pick through
 * updateSelection and paints each swatch's circle. Listener classes get this picker, and the
 * package-private selectedTheme, base and updateSelection let them change the pick and redraw the
 * checks. show must run before updateSelection, and a reused picker carries its unsaved pick into
 * its next show.
 */
package ir.melverex.nitro.theme;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.R;

/**
 * The VIP theme picker dialog: eleven premium themes. The chosen name is kept in selectedTheme and
 * is only persisted when Save is pressed.
 */
public final class VipThemePicker {
    /**
     * Supplies the context for resources and the stored theme name. It is package-private so the
     * listener classes can reach it.
     */
    NitroBase base;
    /**
     * Starts as the stored theme. Each swatch listener overwrites it with one of the eleven names
     * that updateSelection matches.
     */
    String selectedTheme;

    public VipThemePicker(NitroBase base) {
        this.base = base;
        // Read only here, so a theme that other code saves after construction shows up only in a
        // new picker.
        selectedTheme = base.get_Theme();
    }

    /**
     * Null until show binds them from the dialog layout, and every use below assumes show has run.
     */
    private RoundedImageView melverexRedRim;
    private RoundedImageView melverexDarkRedRim;
    private RoundedImageView grapefruitRim;
    private RoundedImageView bittersweetRim;
    private RoundedImageView sunflowerRim;
    private RoundedImageView grassRim;
    private RoundedImageView mintRim;
    private RoundedImageView aquaRim;
    private RoundedImageView blueJeansRim;
    private RoundedImageView lavanderRim;
    private RoundedImageView pinkRoseRim;
    private Button saveButton;
    private Button cancelButton;


    /**
     * Builds a filled oval in the given color resource. Each swatch gets its own instance.
     */
    private GradientDrawable createCircleDrawable(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // Reads the colour resource by id, with no theme applied.
        drawable.setColor(base.context.getResources().getColor(colorRes));
        return drawable;
    }

    /**
     * Clears the check icon from every swatch, then sets it only on the swatch whose name equals
     * selectedTheme. The Rim fields are bound in show, so this must not run before show.
     */
    final void updateSelection() {
        // setImageResource(0) removes the check drawable and leaves the background circle visible.
        melverexRedRim.setImageResource(0);
        melverexDarkRedRim.setImageResource(0);
        grapefruitRim.setImageResource(0);
        bittersweetRim.setImageResource(0);
        sunflowerRim.setImageResource(0);
        grassRim.setImageResource(0);
        mintRim.setImageResource(0);
        aquaRim.setImageResource(0);
        blueJeansRim.setImageResource(0);
        lavanderRim.setImageResource(0);
        pinkRoseRim.setImageResource(0);

        melverexRedRim.setImageResource(0);
        melverexDarkRedRim.setImageResource(0);
        grapefruitRim.setImageResource(0);
        bittersweetRim.setImageResource(0);
        sunflowerRim.setImageResource(0);
        grassRim.setImageResource(0);
        mintRim.setImageResource(0);
        aquaRim.setImageResource(0);
        blueJeansRim.setImageResource(0);
        lavanderRim.setImageResource(0);
        pinkRoseRim.setImageResource(0);

        // These strings must match those set by the listener classes and returned by get_Theme. A
        // name with no case leaves every swatch unchecked. A null selectedTheme makes this switch
        // throw NullPointerException.
        switch (selectedTheme) {
            case "MelverexRed":
                melverexRedRim.setImageResource(R.drawable.ic_check);
                break;
            case "MelverexDarkRed":
                melverexDarkRedRim.setImageResource(R.drawable.ic_check);
                break;
            case "Grapefruit":
                grapefruitRim.setImageResource(R.drawable.ic_check);
                break;
            case "Bittersweet":
                bittersweetRim.setImageResource(R.drawable.ic_check);
                break;
            case "Sunflower":
                sunflowerRim.setImageResource(R.drawable.ic_check);
                break;
            case "Grass":
                grassRim.setImageResource(R.drawable.ic_check);
                break;
            case "Mint":
                mintRim.setImageResource(R.drawable.ic_check);
                break;
            case "Aqua":
                aquaRim.setImageResource(R.drawable.ic_check);
                break;
            case "BlueJeans":
                blueJeansRim.setImageResource(R.drawable.ic_check);
                break;
            case "Lavander":
                lavanderRim.setImageResource(R.drawable.ic_check);
                break;
            case "PinkRose":
                pinkRoseRim.setImageResource(R.drawable.ic_check);
                break;
        }
    }
    /**
     * Opens the picker anchored to view. activityClass is the activity launched again after a
     * changed theme is saved.
     */
    public final void show(View view, Class activityClass) {
        // A new menu is built on every call, so each show binds fresh views and overwrites the Rim
        // and button fields.
        PowerMenu menu = new PowerMenu.CustomDialogBuilder(base.context)
                .setContentLayout(R.layout.vip_them_selector)
                .build();
        menu.show(view);
        // All swatches and buttons are looked up in this content layout. Listeners and
        // updateSelection rely on these fields being set first.
        View contentView = menu.getContentLayout();

        // پیدا کردن ویوها
        melverexRedRim = contentView.findViewById(R.id.RimMelverexRed);
        // findViewById returns null for an id missing from the layout, and the setOnClickListener
        // calls below would then throw NullPointerException.
        melverexDarkRedRim = contentView.findViewById(R.id.RimMelverexDarkRed);
        grapefruitRim = contentView.findViewById(R.id.RimGrapefruit);
        bittersweetRim = contentView.findViewById(R.id.RimBittersweet);
        sunflowerRim = contentView.findViewById(R.id.RimSunflower);
        grassRim = contentView.findViewById(R.id.RimGrass);
        mintRim = contentView.findViewById(R.id.RimMint);
        aquaRim = contentView.findViewById(R.id.RimAqua);
        blueJeansRim = contentView.findViewById(R.id.RimBlueJeans);
        lavanderRim = contentView.findViewById(R.id.RimLavander);
        pinkRoseRim = contentView.findViewById(R.id.RimPinkRose);

        saveButton = contentView.findViewById(R.id.BtnSave);
        cancelButton = contentView.findViewById(R.id.BtnCancel);

        // تنظیم کلیک‌ها
        melverexRedRim.setOnClickListener(new ThemeMelverexRedListener(this));
        melverexDarkRedRim.setOnClickListener(new ThemeMelverexDarkRedListener(this));
        grapefruitRim.setOnClickListener(new ThemeGrapefruitListener(this));
        bittersweetRim.setOnClickListener(new ThemeBittersweetListener(this));
        sunflowerRim.setOnClickListener(new ThemeSunflowerListener(this));
        grassRim.setOnClickListener(new ThemeGrassListener(this));
        mintRim.setOnClickListener(new ThemeMintListener(this));
        aquaRim.setOnClickListener(new ThemeAquaListener(this));
        blueJeansRim.setOnClickListener(new ThemeBlueJeansListener(this));
        lavanderRim.setOnClickListener(new ThemeLavanderListener(this));
        pinkRoseRim.setOnClickListener(new ThemePinkRoseListener(this));

        // تنظیم پس‌زمینه اولیه
        updateSelection();
        // The check icons were already set by updateSelection. These calls add the colored circle
        // behind each icon.
        melverexRedRim.setBackground(createCircleDrawable(R.color.MelverexRedPrimary));
        melverexDarkRedRim.setBackground(createCircleDrawable(R.color.MelverexRedPrimaryDark));
        grapefruitRim.setBackground(createCircleDrawable(R.color.primary_grapefruit));
        bittersweetRim.setBackground(createCircleDrawable(R.color.primary_bittersweet));
        sunflowerRim.setBackground(createCircleDrawable(R.color.primary_sunflower));
        grassRim.setBackground(createCircleDrawable(R.color.primary_grass));
        mintRim.setBackground(createCircleDrawable(R.color.primary_mint));
        aquaRim.setBackground(createCircleDrawable(R.color.primary_aqua));
        blueJeansRim.setBackground(createCircleDrawable(R.color.primary_blue_jeans));
        lavanderRim.setBackground(createCircleDrawable(R.color.primary_lavander));
        pinkRoseRim.setBackground(createCircleDrawable(R.color.primary_pink_rose));


        // Save gets the menu so it can dismiss it, and the class so it can relaunch it.
        saveButton.setOnClickListener(new ThemeSaveListener(this, menu,activityClass));

        // دکمه Cancel
        cancelButton.setOnClickListener(v -> {
            // Only closes the dialog, and nothing is saved. selectedTheme keeps the unsaved pick,
            // so a later show on this picker starts from it.
            menu.dismiss();
        });
    }


}
