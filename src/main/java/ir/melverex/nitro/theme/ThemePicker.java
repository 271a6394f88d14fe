/*
 * Shows a dialog of nineteen color circles from which the user picks an app theme, and marks the
 * current pick with a check icon. The pending pick lives in theme. It is seeded from the host's
 * stored theme when the picker is built, and each circle's click handler rewrites it and calls
 * updateSelection to move the check. show must run before updateSelection, because only show fills
 * the rim fields from the dialog layout. Saving a different theme stores it through the host, then
 * after a short delay launches the given activity in a new task and ends the process.
 */
package ir.melverex.nitro.theme;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.R;

public final class ThemePicker {

    // <editor-fold desc="Variables">
    NitroBase host;
    /**
     * Pending theme name, matched against the names in updateSelection's switch; it is only
     * written to the host's storage when Save is pressed while it differs from the stored value.
     */
    String theme;
    // </editor-fold>

    // <editor-fold desc="Colors">
    private RoundedImageView redRim;
    private RoundedImageView pinkRim;
    private RoundedImageView purpleRim;
    private RoundedImageView deepPurpleRim;
    private RoundedImageView indigoRim;
    private RoundedImageView blueRim;
    private RoundedImageView lightBlueRim;
    private RoundedImageView cyanRim;
    private RoundedImageView tealRim;
    private RoundedImageView greenRim;
    private RoundedImageView lightGreenRim;
    private RoundedImageView yellowRim;
    private RoundedImageView amberRim;
    private RoundedImageView orangeRim;
    private RoundedImageView deepOrangeRim;
    private RoundedImageView blueGreyRim;
    private RoundedImageView greyRim;
    private RoundedImageView brownRim;
    private RoundedImageView darkRim;
    // </editor-fold>

    // <editor-fold desc="Constructor">
    public ThemePicker(NitroBase host) {
        this.host = host;
        // Read once here, so a first show opens on the theme stored when this picker was built,
        // and a later show on the same picker opens on the last circle clicked.
        this.theme = host.get_Theme();
    }
    // </editor-fold>

    // <editor-fold desc="Funktions">
    private GradientDrawable createCircle(int color)
    {
        // Builds a filled oval in a resource color and uses it as a circle's background, so the
        // check icon that updateSelection sets as the image is drawn on top of the color.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // color is a color resource id such as R.color.primary_red, resolved through the host's
        // context; an id that names no color resource makes Resources.getColor throw
        // Resources.NotFoundException.
        circle.setColor(host.context.getResources().getColor(color));
        return circle;
    }

    /**
     * Clears every circle first, since an image resource id of 0 removes the image, then puts the
     * check on the one circle whose name matches theme, so at most one check shows at a time. A
     * name outside the case list leaves no circle checked, and theme must not be null, since a
     * switch on a null String throws NullPointerException. Every rim field must already be set by
     * show.
     */
    final void updateSelection() {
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
        greyRim.setImageResource(0);
        brownRim.setImageResource(0);
        darkRim.setImageResource(0);

        // Matching is exact and case-sensitive: after a click on the light blue circle theme is
        // "LightBlue" and only lightBlueRim gets the check, while "lightblue" would match no case.
        switch (theme) {
            case "Red":
                redRim.setImageResource(R.drawable.ic_check);
                break;
            case "Pink":
                pinkRim.setImageResource(R.drawable.ic_check);
                break;
            case "DeepPurple":
                deepPurpleRim.setImageResource(R.drawable.ic_check);
                break;
            case "Indigo":
                indigoRim.setImageResource(R.drawable.ic_check);
                break;
            case "Blue":
                blueRim.setImageResource(R.drawable.ic_check);
                break;
            case "LightBlue":
                lightBlueRim.setImageResource(R.drawable.ic_check);
                break;
            case "Cyan":
                cyanRim.setImageResource(R.drawable.ic_check);
                break;
            case "Teal":
                tealRim.setImageResource(R.drawable.ic_check);
                break;
            case "Green":
                greenRim.setImageResource(R.drawable.ic_check);
                break;
            case "LightGreen":
                lightGreenRim.setImageResource(R.drawable.ic_check);
                break;
            case "Yellow":
                yellowRim.setImageResource(R.drawable.ic_check);
                break;
            case "Amber":
                amberRim.setImageResource(R.drawable.ic_check);
                break;
            case "Orange":
                orangeRim.setImageResource(R.drawable.ic_check);
                break;
            case "DeepOrange":
                deepOrangeRim.setImageResource(R.drawable.ic_check);
                break;
            case "BlueGrey":
                blueGreyRim.setImageResource(R.drawable.ic_check);
                break;
            case "Grey":
                greyRim.setImageResource(R.drawable.ic_check);
                break;
            case "Brown":
                brownRim.setImageResource(R.drawable.ic_check);
                break;
            case "Dark":
                darkRim.setImageResource(R.drawable.ic_check);
                break;
            case "Purple":
                purpleRim.setImageResource(R.drawable.ic_check);
                break;
        }
    }

    /**
     * Builds and shows the dialog, then wires its views; view is handed to PowerMenu.show, and
     * targetClass is the activity started after a changed theme is saved. Calling show again
     * builds a new dialog and rebinds every field to that dialog's views.
     */
    public final void show(View view, final Class targetClass)
    {
        final PowerMenu menu = new PowerMenu.CustomDialogBuilder(host.context)
                .setContentLayout(R.layout.them_selector)
                .build();

        menu.show(view);



        // The rim and button lookups below read from this content view, so they depend on the
        // dialog having been built with them_selector; an id absent from that layout makes
        // findViewById return null and the following setOnClickListener call throw.
        View contentView = menu.getContentLayout();

        // <editor-fold desc="Mapping Controles of the theme picker dialog">
        redRim = contentView.findViewById(R.id.RimRed);
        pinkRim = contentView.findViewById(R.id.RimPink);
        purpleRim = contentView.findViewById(R.id.RimPurple);
        deepPurpleRim = contentView.findViewById(R.id.RimDeepPurple);
        indigoRim = contentView.findViewById(R.id.RimIndigo);
        lightBlueRim = contentView.findViewById(R.id.RimLightBlue);
        blueRim = contentView.findViewById(R.id.RimBlue);
        cyanRim = contentView.findViewById(R.id.RimCyan);
        tealRim = contentView.findViewById(R.id.RimTeal);
        greenRim = contentView.findViewById(R.id.RimGreen);
        lightGreenRim = contentView.findViewById(R.id.RimLightGreen);
        yellowRim = contentView.findViewById(R.id.RimYellow);
        amberRim = contentView.findViewById(R.id.RimAmber);
        orangeRim = contentView.findViewById(R.id.RimOrange);
        deepOrangeRim = contentView.findViewById(R.id.RimDeepOrange);
        blueGreyRim = contentView.findViewById(R.id.RimBlueGrey);
        greyRim = contentView.findViewById(R.id.RimGrey);
        brownRim = contentView.findViewById(R.id.RimBrown);
        darkRim = contentView.findViewById(R.id.RimDark);
        this.saveButton=contentView.findViewById(R.id.BtnSave);
        this.cancelButton=contentView.findViewById(R.id.BtnCancel);

        // Each click handler only changes the pending theme and redraws the checks; nothing is
        // stored until Save.
        this.redRim.setOnClickListener(v -> {
            theme = "Red";
            updateSelection();
        });

        this.pinkRim.setOnClickListener(v -> {
            theme = "Pink";
            updateSelection();
        });

        this.purpleRim.setOnClickListener(v -> {
            theme = "Purple";
            updateSelection();
        });

        this.deepPurpleRim.setOnClickListener(v -> {
            theme = "DeepPurple";
            updateSelection();
        });

        this.indigoRim.setOnClickListener(v -> {
            theme = "Indigo";
            updateSelection();
        });

        this.lightBlueRim.setOnClickListener(v -> {
            theme = "LightBlue";
            updateSelection();
        });

        this.blueRim.setOnClickListener(v -> {
            theme = "Blue";
            updateSelection();
        });

        this.cyanRim.setOnClickListener(v -> {
            theme = "Cyan";
            updateSelection();
        });

        this.tealRim.setOnClickListener(v -> {
            theme = "Teal";
            updateSelection();
        });

        this.greenRim.setOnClickListener(v -> {
            theme = "Green";
            updateSelection();
        });

        this.lightGreenRim.setOnClickListener(v -> {
            theme = "LightGreen";
            updateSelection();
        });

        this.yellowRim.setOnClickListener(v -> {
            theme = "Yellow";
            updateSelection();
        });

        this.amberRim.setOnClickListener(v -> {
            theme = "Amber";
            updateSelection();
        });

        this.orangeRim.setOnClickListener(v -> {
            theme = "Orange";
            updateSelection();
        });

        this.deepOrangeRim.setOnClickListener(v -> {
            theme = "DeepOrange";
            updateSelection();
        });

        this.blueGreyRim.setOnClickListener(v -> {
            theme = "BlueGrey";
            updateSelection();
        });

        this.greyRim.setOnClickListener(v -> {
            theme = "Grey";
            updateSelection();
        });

        this.brownRim.setOnClickListener(v -> {
            theme = "Brown";
            updateSelection();
        });

        this.darkRim.setOnClickListener(v -> {
            theme = "Dark";
            updateSelection();
        });
        // </editor-fold>

        updateSelection();

        // Each circle's color comes from createCircle as its background, while the check set by
        // the earlier updateSelection call is its image, so setting backgrounds afterwards leaves
        // the check in place.
        this.redRim.setBackground(createCircle(R.color.primary_red));
        this.pinkRim.setBackground(createCircle(R.color.primary_pink));
        this.purpleRim.setBackground(createCircle(R.color.primary_purple));
        this.deepPurpleRim.setBackground(createCircle(R.color.primary_deep_purple));
        this.indigoRim.setBackground(createCircle(R.color.primary_indigo));
        this.blueRim.setBackground(createCircle(R.color.primary_blue));
        this.lightBlueRim.setBackground(createCircle(R.color.primary_light_blue));
        this.cyanRim.setBackground(createCircle(R.color.primary_cyan));
        this.tealRim.setBackground(createCircle(R.color.primary_teal));
        this.greenRim.setBackground(createCircle(R.color.primary_green));
        this.lightGreenRim.setBackground(createCircle(R.color.primary_light_green));
        this.yellowRim.setBackground(createCircle(R.color.primary_yellow));
        this.amberRim.setBackground(createCircle(R.color.primary_amber));
        this.orangeRim.setBackground(createCircle(R.color.primary_orange));
        this.deepOrangeRim.setBackground(createCircle(R.color.primary_deep_orange));
        this.blueGreyRim.setBackground(createCircle(R.color.primary_blue_grey));
        this.greyRim.setBackground(createCircle(R.color.primary_grey));
        this.brownRim.setBackground(createCircle(R.color.primary_brown));
        // The dark circle takes the app's own dark primary color rather than a primary_ palette
        // entry, and its theme name is "Dark".
        this.darkRim.setBackground(createCircle(R.color.MelverexDarkPrimary));

        // <editor-fold desc="Preparing SaveButton Click Event">
        this.saveButton.setOnClickListener((v) -> {
            // The dialog closes on every Save; when the picked theme equals the stored one nothing
            // else happens.
            menu.dismiss();

            // Compares against a fresh read of the stored theme rather than the value captured in
            // the constructor, so a theme stored after this picker was built is what the pick is
            // compared with.
            if(!host.get_Theme().equals(theme))
            {
                host.save_Theme(this.theme);

                // Recreate app
                host.handler.postDelayed(new Runnable() {
                    // Runs 500 ms after Save on the host's handler: starts targetClass in a new
                    // task, finishes the current activity and then ends the whole process with
                    // status 0.
                    public void run() {

                        Intent mStartActivity = new Intent(host.activity, targetClass);
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        host.activity.startActivity(mStartActivity);
                        host.activity.finish();
                        // Runtime.exit does not return, so any code placed after this line in run
                        // never executes.
                        Runtime.getRuntime().exit(0);

                    }
                }, 500);
            }
        });
        // </editor-fold>

        // <editor-fold desc="Preparing CancelButton Click Event">
        this.cancelButton.setOnClickListener((v) -> {
            // Cancel only closes the dialog: theme keeps the last clicked name, which the next
            // show on this picker will display as checked.
            menu.dismiss();
        });
        // </editor-fold>
    }

    /**
     * Both buttons are assigned in show from BtnSave and BtnCancel in the dialog layout and stay
     * null until show runs.
     */
    private Button saveButton;
    private Button cancelButton;
    // </editor-fold>

}
