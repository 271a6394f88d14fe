/*
 * Shows a popup palette of 28 round color swatches and reports the chosen color's name to a
 * caller-supplied listener. show() builds the popup from a layout, binds each swatch view to a
 * field, paints each one with an oval color fill, and wires its clicks. The shared colorName field
 * holds the pending choice: each swatch click overwrites it and calls updateSelection(), which
 * clears every swatch's image and puts a check mark on the swatch whose case label matches. Only
 * the Done button passes that name to the listener, while Cancel just closes the popup.
 * updateSelection() uses the swatch fields, so it can run only after show() has bound them.
 */
package ir.melverex.jomlak.Utility;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

import ir.melverex.jomlak.R;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.PowerMenu;

/**
 * One instance holds one pending selection, so reusing it for a second popup starts from whatever
 * name was last clicked, even if the first popup was cancelled.
 */
public final class ColorSelector
{
    /**
     * Supplies the Context used both to build the popup and to resolve the swatch color resources.
     */
    private NitroBase host;
    /**
     * The current selection as one of the exact case labels in updateSelection(), such as "Red" or
     * "MelverexDarkRed". Swatch clicks overwrite it directly.
     */
    String colorName;

    /**
     * Bound in show() from the popup's content layout, along with the swatches.
     */
    private Button doneButton, cancelButton;
    /**
     * All null until show() binds them, and rebound to the new popup's views on each later show()
     * call.
     */
    private RoundedImageView
            redRim, pinkRim, purpleRim, deepPurpleRim, indigoRim,
            blueRim, lightBlueRim, cyanRim, tealRim, greenRim,
            lightGreenRim, yellowRim, amberRim, orangeRim, deepOrangeRim,
            blueGreyRim, brownRim, brandRedRim, brandDarkRedRim, grapefruitRim,
            bittersweetRim, sunflowerRim, grassRim, mintRim, aquaRim,
            blueJeansRim, lavanderRim, pinkRoseRim;

    /**
     * Stores the starting selection without checking it. A null name makes the switch in
     * updateSelection() throw NullPointerException, and a name that matches no case label leaves
     * every swatch unchecked.
     */
    public ColorSelector(NitroBase host, String colorName)
    {
        this.host = host;
        this.colorName = colorName;
    }

    /**
     * Returns a new oval drawable on each call, so no two swatches share one drawable instance.
     * The color id is resolved against the host's context, and an id missing from the resources
     * throws Resources.NotFoundException.
     */
    private GradientDrawable createCircleBackground(int colorId) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL); // Circular shape
        drawable.setColor(host.context.getResources().getColor(colorId));
        return drawable;
    }

    /**
     * Works in two passes: it clears the image on all 28 swatches, then sets the check icon on at
     * most one. For example, with colorName "Teal" every swatch is cleared and only tealRim gets
     * ic_check. Without the clearing pass, the previously checked swatch would keep its mark after
     * a new click. The swatch fields must already be bound by show(), or the first call throws
     * NullPointerException.
     */
    final void updateSelection()
    {
        // A resource id of 0 removes the image, leaving only the colored background that show()
        // set, so an unselected swatch shows just its color.
        redRim.setImageResource(0);
        pinkRim.setImageResource(0);
        purpleRim.setImageResource(0);
        deepPurpleRim.setImageResource(0);

        indigoRim.setImageResource(0);
        blueRim.setImageResource(0);
        lightBlueRim.setImageResource(0);
        cyanRim.setImageResource(0);

        tealRim.setImageResource(0);
        greenRim.setImageResource(0);
        lightGreenRim.setImageResource(0);
        yellowRim.setImageResource(0);

        amberRim.setImageResource(0);
        orangeRim.setImageResource(0);
        deepOrangeRim.setImageResource(0);
        blueGreyRim.setImageResource(0);
        brownRim.setImageResource(0);

        brandRedRim.setImageResource(0);
        brandDarkRedRim.setImageResource(0);

        grapefruitRim.setImageResource(0);
        bittersweetRim.setImageResource(0);
        sunflowerRim.setImageResource(0);
        grassRim.setImageResource(0);

        mintRim.setImageResource(0);
        aquaRim.setImageResource(0);
        blueJeansRim.setImageResource(0);
        lavanderRim.setImageResource(0);
        pinkRoseRim.setImageResource(0);


        // A String switch compares with equals, so matching is exact and case-sensitive: "red"
        // matches nothing. With no default branch, an unknown name leaves every swatch cleared,
        // and a null colorName throws NullPointerException.
        switch (colorName) {
            case "Red":
                redRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Pink":
                pinkRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Purple":
                purpleRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "DeepPurple":
                deepPurpleRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Indigo":
                indigoRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Blue":
                blueRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "LightBlue":
                lightBlueRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Cyan":
                cyanRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Teal":
                tealRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Green":
                greenRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "LightGreen":
                lightGreenRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Yellow":
                yellowRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Amber":
                amberRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Orange":
                orangeRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "DeepOrange":
                deepOrangeRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "BlueGrey":
                blueGreyRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Brown":
                brownRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            // These labels differ from the field names: "MelverexRed" marks brandRedRim, and this
            // label, not the field name, is the string the listener receives.
            case "MelverexRed":
                brandRedRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "MelverexDarkRed":
                brandDarkRedRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Grapefruit":
                grapefruitRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Bittersweet":
                bittersweetRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Sunflower":
                sunflowerRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Grass":
                grassRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Mint":
                mintRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Aqua":
                aquaRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "BlueJeans":
                blueJeansRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "Lavander":
                lavanderRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
            case "PinkRose":
                pinkRoseRim.setImageResource(ir.melverex.jomlak.R.drawable.ic_check);
                break;
        }
    }

    /**
     * Callback for the final choice.
     */
    public interface ColorSelectedListener {
        /**
         * Called only from the Done button, after the popup is dismissed, with one of the case
         * labels or the unchanged starting name.
         */
        void onColorSelected(String color);
    }

    /**
     * Each call builds a fresh popup and rebinds every swatch and button field to its views. The
     * listener is not null-checked; a null listener fails only when Done is clicked.
     */
    public final void show(View anchor, final ColorSelectedListener listener)
    {
        // The border_selector layout must contain every id looked up below. findViewById returns
        // null for a missing id, and the setOnClickListener call that follows would then throw.
        final PowerMenu popup = new PowerMenu.
                CustomDialogBuilder(host.context).
                setContentLayout(R.layout.border_selector).
                build();
        popup.show(anchor);
        // This content view is the root that every findViewById below searches.
        View layout = popup.getContentLayout();

        // Each field is bound to the view with the matching Rim id; the id, the click label and
        // the switch label for one swatch must stay in step.
        redRim = layout.findViewById(R.id.RimRed);
        pinkRim = layout.findViewById(R.id.RimPink);
        purpleRim = layout.findViewById(R.id.RimPurple);
        deepPurpleRim = layout.findViewById(R.id.RimDeepPurple);
        indigoRim = layout.findViewById(R.id.RimIndigo);
        // Light blue is bound before blue, unlike the declaration order; the lookups are
        // independent, so their order has no effect.
        lightBlueRim = layout.findViewById(R.id.RimLightBlue);
        blueRim = layout.findViewById(R.id.RimBlue);
        cyanRim = layout.findViewById(R.id.RimCyan);
        tealRim = layout.findViewById(R.id.RimTeal);
        greenRim = layout.findViewById(R.id.RimGreen);
        lightGreenRim = layout.findViewById(R.id.RimLightGreen);
        yellowRim = layout.findViewById(R.id.RimYellow);
        amberRim = layout.findViewById(R.id.RimAmber);
        orangeRim = layout.findViewById(R.id.RimOrange);
        deepOrangeRim = layout.findViewById(R.id.RimDeepOrange);
        blueGreyRim = layout.findViewById(R.id.RimBlueGrey);
        brownRim = layout.findViewById(R.id.RimBrown);
        // The brand swatches use the RimMelverexRed and RimMelverexDarkRed ids but are stored in
        // brandRedRim and brandDarkRedRim.
        brandRedRim = layout.findViewById(R.id.RimMelverexRed);
        brandDarkRedRim = layout.findViewById(R.id.RimMelverexDarkRed);
        grapefruitRim = layout.findViewById(R.id.RimGrapefruit);
        bittersweetRim = layout.findViewById(R.id.RimBittersweet);
        sunflowerRim = layout.findViewById(R.id.RimSunflower);
        grassRim = layout.findViewById(R.id.RimGrass);
        mintRim = layout.findViewById(R.id.RimMint);
        aquaRim = layout.findViewById(R.id.RimAqua);
        blueJeansRim = layout.findViewById(R.id.RimBlueJeans);
        lavanderRim = layout.findViewById(R.id.RimLavander);
        pinkRoseRim = layout.findViewById(R.id.RimPinkRose);

        // Looked up from the same content view as the swatches.
        doneButton = layout.findViewById(R.id.BtnDone);
        cancelButton = layout.findViewById(R.id.BtnCancel);

        // Each listener writes its label and then refreshes the check marks. The written label
        // must match a case in updateSelection() exactly, or clicking that swatch clears every
        // check. Nothing reaches the caller here; the choice stays pending until Done.
        redRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Red"; updateSelection(); } });
        pinkRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Pink"; updateSelection(); } });
        purpleRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Purple"; updateSelection(); } });
        deepPurpleRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "DeepPurple"; updateSelection(); } });
        indigoRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Indigo"; updateSelection(); } });
        lightBlueRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "LightBlue"; updateSelection(); } });
        blueRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Blue"; updateSelection(); } });
        cyanRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Cyan"; updateSelection(); } });
        tealRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Teal"; updateSelection(); } });
        greenRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Green"; updateSelection(); } });
        lightGreenRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "LightGreen"; updateSelection(); } });
        yellowRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Yellow"; updateSelection(); } });
        amberRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Amber"; updateSelection(); } });
        orangeRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Orange"; updateSelection(); } });
        deepOrangeRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "DeepOrange"; updateSelection(); } });
        blueGreyRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "BlueGrey"; updateSelection(); } });
        brownRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Brown"; updateSelection(); } });
        brandRedRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "MelverexRed"; updateSelection(); } });
        brandDarkRedRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "MelverexDarkRed"; updateSelection(); } });
        grapefruitRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Grapefruit"; updateSelection(); } });
        bittersweetRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Bittersweet"; updateSelection(); } });
        sunflowerRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Sunflower"; updateSelection(); } });
        grassRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Grass"; updateSelection(); } });
        mintRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Mint"; updateSelection(); } });
        aquaRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Aqua"; updateSelection(); } });
        blueJeansRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "BlueJeans"; updateSelection(); } });
        lavanderRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "Lavander"; updateSelection(); } });
        pinkRoseRim.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { colorName = "PinkRose"; updateSelection(); } });

        // Marks the starting selection, which is either the constructor's name or the last name
        // clicked in an earlier popup. It runs before the backgrounds below are set, which is
        // harmless because it changes only the images.
        updateSelection();

        // The fill is set as the background, so the check image is drawn over the colored circle.
        // Each swatch gets its own color resource.
        redRim.setBackground(createCircleBackground(R.color.primary_red));
        pinkRim.setBackground(createCircleBackground(R.color.primary_pink));
        purpleRim.setBackground(createCircleBackground(R.color.primary_purple));
        deepPurpleRim.setBackground(createCircleBackground(R.color.primary_deep_purple));
        indigoRim.setBackground(createCircleBackground(R.color.primary_indigo));
        blueRim.setBackground(createCircleBackground(R.color.primary_blue));
        lightBlueRim.setBackground(createCircleBackground(R.color.primary_light_blue));
        cyanRim.setBackground(createCircleBackground(R.color.primary_cyan));
        tealRim.setBackground(createCircleBackground(R.color.primary_teal));
        greenRim.setBackground(createCircleBackground(R.color.primary_green));
        lightGreenRim.setBackground(createCircleBackground(R.color.primary_light_green));
        yellowRim.setBackground(createCircleBackground(R.color.primary_yellow));
        amberRim.setBackground(createCircleBackground(R.color.primary_amber));
        orangeRim.setBackground(createCircleBackground(R.color.primary_orange));
        deepOrangeRim.setBackground(createCircleBackground(R.color.primary_deep_orange));
        blueGreyRim.setBackground(createCircleBackground(R.color.primary_blue_grey));
        brownRim.setBackground(createCircleBackground(R.color.primary_brown));
        // The two brand swatches take their colors from MelverexRedPrimary and
        // MelverexRedPrimaryDark, unlike the primary_* resources used by the rest.
        brandRedRim.setBackground(createCircleBackground(R.color.MelverexRedPrimary));
        brandDarkRedRim.setBackground(createCircleBackground(R.color.MelverexRedPrimaryDark));
        grapefruitRim.setBackground(createCircleBackground(R.color.primary_grapefruit));
        bittersweetRim.setBackground(createCircleBackground(R.color.primary_bittersweet));
        sunflowerRim.setBackground(createCircleBackground(R.color.primary_sunflower));
        grassRim.setBackground(createCircleBackground(R.color.primary_grass));
        mintRim.setBackground(createCircleBackground(R.color.primary_mint));
        aquaRim.setBackground(createCircleBackground(R.color.primary_aqua));
        blueJeansRim.setBackground(createCircleBackground(R.color.primary_blue_jeans));
        lavanderRim.setBackground(createCircleBackground(R.color.primary_lavander));
        pinkRoseRim.setBackground(createCircleBackground(R.color.primary_pink_rose));


        // Inside the anonymous click listeners below, this refers to the listener, so the outer
        // instance is captured in a final local for them to read.
        final ColorSelector selector = this;
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The popup is dismissed before the callback runs, so the listener acts with the
                // popup already closed.
                popup.dismiss();
                // The field is read at click time, not when show() ran, so this reports the last
                // swatch clicked, or the starting name if no swatch was clicked.
                listener.onColorSelected(selector.colorName);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing here does not restore colorName, so a name clicked before Cancel remains
                // the instance's selection for any later show() call.
                popup.dismiss();
            }
        });
    }
}
