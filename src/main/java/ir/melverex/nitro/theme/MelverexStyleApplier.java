/*
 * Turns a view's MelverexStyle XML attributes into a typeface, an optional background and a
 * selector flag, all passed to StyleCallback from inside the constructor, so the object does its
 * whole job on construction. A font code of 0 is resolved from the font name returned by
 * NitroBase.get_Font, and the font and style codes then pick an asset file. The shape code picks
 * either a drawable resource id, sent through the int overload, or a GradientDrawable built from
 * theme attributes, sent through the Drawable overload. An unknown font or shape code ends
 * construction with IllegalArgumentException, and no later callbacks are made.
 */
package ir.melverex.nitro.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.R;

/**
 * Reads the MelverexStyle attributes of a view once, in the constructor. It reports the chosen font,
 * the background and the selector flag through the callback synchronously, in that order.
 */
public final class MelverexStyleApplier {

    /**
     * Implemented by the styled view: onShapeHandle(int) receives a drawable resource id, while
     * onShapeHandle(Drawable) receives a drawable built at run time. A shape code of 0 or 1
     * triggers neither overload.
     */
    public interface StyleCallback
    {
        void onFontHandle(Typeface typeface);
        void onShapeHandle(int shape);
        void onShapeHandle(Drawable drawable);
        void onSelectorHandle(Boolean selector);
    }

    /**
     * These three fields are set from the constructor arguments but are read only inside the
     * constructor; no other member uses them.
     */
    private Context context;
    private StyleCallback callback;
    private AttributeSet attributes;

    /**
     * context and callback are used without null checks, and every callback fires before this
     * constructor returns.
     */
    @SuppressWarnings("deprecation")
    public MelverexStyleApplier(Context context, AttributeSet attributes, StyleCallback callback)
    {
       this.context = context;
       this.callback = callback;
       this.attributes= attributes;

        // Every attribute read must come before recycle() below. The font values are read first,
        // and the shape and selector values are read only after the font callback has run.
        final TypedArray typedArray = this.context.obtainStyledAttributes(this.attributes, R.styleable.MelverexStyle);

        // A font of 0 means none was set in XML and triggers the lookup below. A style of 4 is
        // used when MelverexFontStyle is absent.
        int melverex_font = typedArray.getInteger(R.styleable.MelverexStyle_MelverexFont, 0);
        int melverex_font_style = typedArray.getInteger(R.styleable.MelverexStyle_MelverexFontStyle, 4);

        if (melverex_font == 0)
        {

            // An anonymous NitroBase with an empty OnEngineReady is created only to call get_Font.
            // Any name other than IRAN_SANS falls to font 2.
            NitroBase nitroBase = new NitroBase(context) {
                @Override
                public void OnEngineReady() {

                }
            };

            // Example: with the font attribute unset and get_Font returning IRAN_SANS, the font
            // becomes 1, and the default style 4 then picks IRANSansMobile_Light.ttf.
            switch (nitroBase.get_Font())
            {
                case "IRAN_SANS":
                    melverex_font=1;
                    break;
                default:
                    melverex_font=2;
                    break;
            }
        }

        // Fonts 1 and 2 depend on the style code and font 3 ignores it. Any other code, such as 4
        // or a negative value, throws before the shape and selector are read.
        switch (melverex_font)
        {
            case 1:
                // A style outside 1 to 6 matches no case, so no typeface is reported and
                // onFontHandle is not called.
                switch (melverex_font_style)
                {
                    case 1:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf"));
                        break;
                    case 2:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Black.ttf"));
                        break;
                    case 3:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Bold.ttf"));
                        break;
                    case 4:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Light.ttf"));
                        break;
                    case 5:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Medium.ttf"));
                        break;
                    case 6:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_UltraLight.ttf"));
                        break;
                }
                break;

            case 2:
                // This family has only three files, so styles share them: 1 and 5 give the regular
                // file, 2 and 3 give Bold, and 4 and 6 give Light.
                switch (melverex_font_style)
                {
                    case 1:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansDN.ttf"));
                        break;
                    case 2:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansDN_Bold.ttf"));
                        break;
                    case 3:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansDN_Bold.ttf"));
                        break;
                    case 4:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansDN_Light.ttf"));
                        break;
                    case 5:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansDN.ttf"));
                        break;
                    case 6:
                        callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansDN_Light.ttf"));
                        break;
                }
                break;
            case 3:
                // Font 3 maps every style code to the single file Aviny.ttf.
                callback.onFontHandle(Typeface.createFromAsset(context.getAssets(), "fonts/Aviny.ttf"));
                break;
            default:
                throw new IllegalArgumentException("Font Must Be Handle olden");
        }

        // The shape defaults to 1, which means no background, and the selector defaults to false
        // when either attribute is absent.
        int melverex_shape = typedArray.getInteger(R.styleable.MelverexStyle_MelverexShape, 1);
        Boolean melverex_selector = typedArray.getBoolean(R.styleable.MelverexStyle_MelverexSelector, false);
        // The array is recycled after the last read and before the shape switch, which needs only
        // the two locals.
        typedArray.recycle();

        // a shape value of 0 is treated like 1
        switch (melverex_shape != 0 ? melverex_shape : 1)
        {
            case 2:

                // From Lollipop on, the XML resource is sent. Older versions get an 8dp-rounded
                // solid drawable in colorAccent, and that branch does not apply the selector flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (melverex_selector)
                        callback.onShapeHandle(R.drawable.selector_button);
                    else
                        callback.onShapeHandle(R.drawable.button);
                }
                else
                {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(NitroBase.dpToPx(8f, context));
                    gd.setColor(NitroBase.get_AttrColor(context, R.attr.colorAccent));

                    callback.onShapeHandle(gd);
                }

                break;

            // Shape 13 has no version check, so its resource is sent on every API level.
            case 13:

                if (melverex_selector)
                    callback.onShapeHandle(R.drawable.selector_border_white_button);
                else
                    callback.onShapeHandle(R.drawable.border_white_button);
                break;

            // Shapes 14 and 15 always use their selector drawable, whatever MelverexSelector says.
            case 14:
                callback.onShapeHandle(R.drawable.selector_border_left_button);
                break;

            case 15:
                callback.onShapeHandle(R.drawable.selector_border_right_button);
                break;

            case 11:
                // Below Lollipop, a 24dp-rounded outline with a 1dp colorAccent stroke and a
                // transparent fill replaces the resource, and the selector flag is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (melverex_selector)
                        callback.onShapeHandle(R.drawable.selector_border_button);
                    else
                        callback.onShapeHandle(R.drawable.border_button);
                }
                else
                {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(NitroBase.dpToPx(24f, context));
                    gd.setStroke(NitroBase.dpToPx(1f, context), NitroBase.get_AttrColor(context, R.attr.colorAccent));
                    gd.setColor(Color.parseColor("#00000000"));

                    callback.onShapeHandle(gd);
                }
                break;

            case 10:

                // This follows the same pattern as shape 11, but the fallback outline uses
                // MelverexButtonColor for the stroke and a white fill.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (melverex_selector)
                        callback.onShapeHandle(R.drawable.selector_border_button_fill);
                    else
                        callback.onShapeHandle(R.drawable.border_button_white_fill);
                }
                else
                {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(NitroBase.dpToPx(24f, context));
                    gd.setStroke(NitroBase.dpToPx(1f, context), NitroBase.get_AttrColor(context, R.attr.MelverexButtonColor));
                    gd.setColor(Color.WHITE);

                    callback.onShapeHandle(gd);
                }
                break;

            case 12:
                // The fallback here has a 4dp radius, a 1dp MelverexDividerColor stroke and a
                // transparent fill.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (melverex_selector)
                        callback.onShapeHandle(R.drawable.selector_border_light_button);
                    else
                        callback.onShapeHandle(R.drawable.border_light_button);
                }
                else
                {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(NitroBase.dpToPx(4f, context));
                    gd.setStroke(NitroBase.dpToPx(1f, context), NitroBase.get_AttrColor(context, R.attr.MelverexDividerColor));
                    gd.setColor(Color.parseColor("#00000000"));

                    callback.onShapeHandle(gd);
                }
                break;

            case 1:
                // no background shape
                break;

            // Shapes 3 to 9 each send one fixed resource and ignore both the API level and the
            // selector flag.
            case 3:
                callback.onShapeHandle(R.drawable.button_blue);
                break;

            case 5:
                callback.onShapeHandle(R.drawable.button_green);
                break;

            case 4:
                callback.onShapeHandle(R.drawable.button_violet);
                break;

            case 7:
                callback.onShapeHandle(R.drawable.button_orange);
                break;

            case 8:
                callback.onShapeHandle(R.drawable.button_yellow);
                break;

            case 6:
                callback.onShapeHandle(R.drawable.button_red);
                break;

            case 9:
                callback.onShapeHandle(R.drawable.button_dark_red);
                break;

            case 16:
                // Shapes 16 to 19 build their drawable on every API level with a
                // MelverexDividerColor stroke and a MelverexCardColor fill. They differ only in
                // radius and stroke: 16 uses 4dp and 0.75dp, 17 uses 18dp and 0.5dp, 18 uses 8dp
                // and 0.75dp, and 19 uses square corners and 0.75dp.
                GradientDrawable appBarContainer = new GradientDrawable();
                appBarContainer.setCornerRadius(NitroBase.dpToPx(4f, context));
                appBarContainer.setStroke(NitroBase.dpToPx(0.75f, context), NitroBase.get_AttrColor(context, R.attr.MelverexDividerColor));
                appBarContainer.setColor(NitroBase.get_AttrColor(context, R.attr.MelverexCardColor));

                callback.onShapeHandle(appBarContainer);
                break;

            case 17:
                GradientDrawable floatContainer = new GradientDrawable();
                floatContainer.setCornerRadius(NitroBase.dpToPx(18f, context));
                floatContainer.setStroke(NitroBase.dpToPx(0.5f, context), NitroBase.get_AttrColor(context, R.attr.MelverexDividerColor));
                floatContainer.setColor(NitroBase.get_AttrColor(context, R.attr.MelverexCardColor));

                callback.onShapeHandle(floatContainer);
                break;

            case 18:

                GradientDrawable card = new GradientDrawable();
                card.setCornerRadius(NitroBase.dpToPx(8f, context));
                card.setStroke(NitroBase.dpToPx(0.75f, context), NitroBase.get_AttrColor(context, R.attr.MelverexDividerColor));
                card.setColor(NitroBase.get_AttrColor(context, R.attr.MelverexCardColor));

                callback.onShapeHandle(card);
                break;

            case 19:

                GradientDrawable card_border = new GradientDrawable();
                card_border.setCornerRadius(NitroBase.dpToPx(0f, context));
                card_border.setStroke(NitroBase.dpToPx(0.75f, context), NitroBase.get_AttrColor(context, R.attr.MelverexDividerColor));
                card_border.setColor(NitroBase.get_AttrColor(context, R.attr.MelverexCardColor));

                callback.onShapeHandle(card_border);
                break;

            case 20:
                GradientDrawable cardPro = new GradientDrawable();
                cardPro.setCornerRadius(NitroBase.dpToPx(4f, context));
                cardPro.setStroke(NitroBase.dpToPx(0.75f, context), NitroBase.get_AttrColor(context, R.attr.MelverexDividerColor));

                // The fill depends on NitroBase.get_Theme. Only an exact, case-sensitive "Dark"
                // selects MelverexBottomBarColor, and any other theme name gets the fixed color
                // below.
                if (NitroBase.get_Theme(context).equals("Dark")) {
                    cardPro.setColor(NitroBase.get_AttrColor(context, R.attr.MelverexBottomBarColor));
                    callback.onShapeHandle(cardPro);
                }
                else {
                    cardPro.setColor(Color.parseColor("#fafafa"));
                    callback.onShapeHandle(cardPro);
                }
                break;
            default:
                // Codes above 20 or below 0 land here. By this point a font may already have been
                // reported, but onSelectorHandle is never called.
                throw new IllegalArgumentException("Shape Must Be Handle olden");
        }
        // This is reached for every accepted shape, including 1, which reports no background, so
        // the selector flag is always the last callback.
        callback.onSelectorHandle(melverex_selector);
    }
}
