/*
 * Inflates every layout listed in LAYOUTS under the base AppTheme, then checks for each theme in
 * THEMES that each colour attribute in THEME_COLOURS resolves to a colour value and that
 * user_activity inflates under it. Failures are gathered into a list and reported together in one
 * assertion, so a single run names every broken layout or theme. It runs on Robolectric directly
 * rather than through AppTest, since no backend or activity is needed.
 */
package ir.melverex.jomlak;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** No screen fails for want of a resource: every layout the code names inflates, under every theme NitroBase hands out. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsAndThemesTest {

    /**
     * Kept by hand: only layouts listed here are inflated, so a new layout must be added to this
     * array to be covered.
     */
    private static final int[] LAYOUTS = {
        R.layout.about_us_activity, R.layout.action_item, R.layout.activity_comment, R.layout.ads_item,
        R.layout.auth_activity, R.layout.border_selector, R.layout.comment_item, R.layout.complete_profile_activity,
        R.layout.crash_activity, R.layout.discount_dialog, R.layout.edit_prodile_activity, R.layout.follower_activity,
        R.layout.font_selector, R.layout.fr_accepted, R.layout.fr_jomlaks, R.layout.fr_my_account_info,
        R.layout.fr_my_account_manager, R.layout.fr_my_jomlaks, R.layout.fr_my_subscription, R.layout.fr_new_users,
        R.layout.fr_ranks, R.layout.fr_ring, R.layout.fr_search, R.layout.fr_search_hashtags, R.layout.fr_search_jomlaks,
        R.layout.fr_search_manager, R.layout.fr_search_users, R.layout.gift_dialog, R.layout.hashtag_activity,
        R.layout.hashtag_item, R.layout.jomlak_activity, R.layout.jomlak_item, R.layout.jomlaks_fragment,
        R.layout.layout_power_background, R.layout.layout_power_menu, R.layout.menu_full_wight,
        R.layout.menu_full_wight_item, R.layout.menu_normal, R.layout.menu_normal_item, R.layout.notification,
        R.layout.purchase_item, R.layout.purchase_records_activity, R.layout.push_banner_activity,
        R.layout.push_dialog_activity, R.layout.questions_activity, R.layout.rules_activity, R.layout.search_user_item,
        R.layout.setting_activity, R.layout.show_user_profiles_provider_activity, R.layout.store_activity,
        R.layout.subscriptions_item, R.layout.support, R.layout.tab, R.layout.them_selector,
        R.layout.unfollow_yab_activity, R.layout.update, R.layout.user_activity, R.layout.user_info_fragment,
        R.layout.user_item, R.layout.user_jomlaks_fragment, R.layout.vip_them_selector,
    };

    /**
     * The themes that can be applied to screens; each is checked on its own wrapper context, so
     * one broken theme does not affect the others.
     */
    private static final int[] THEMES = {
        R.style.AppTheme_Red, R.style.AppTheme_Pink, R.style.AppTheme_Purple, R.style.AppTheme_DeepPurple,
        R.style.AppTheme_Indigo, R.style.AppTheme_Blue, R.style.AppTheme_LightBlue, R.style.AppTheme_Cyan,
        R.style.AppTheme_Teal, R.style.AppTheme_Green, R.style.AppTheme_LightGreen, R.style.AppTheme_Yellow,
        R.style.AppTheme_Amber, R.style.AppTheme_Orange, R.style.AppTheme_DeepOrange, R.style.AppTheme_BlueGrey,
        R.style.AppTheme_Grey, R.style.AppTheme_Brown, R.style.AppTheme_Dark, R.style.AppTheme_MelverexRed,
        R.style.AppTheme_MelverexDarkRed, R.style.AppTheme_Grapefruit, R.style.AppTheme_Bittersweet,
        R.style.AppTheme_Sunflower, R.style.AppTheme_Grass, R.style.AppTheme_Mint, R.style.AppTheme_Aqua,
        R.style.AppTheme_BlueJeans, R.style.AppTheme_Lavander, R.style.AppTheme_PinkRose,
    };

    /** The theme colours that code reads with get_AttrColor. */
    private static final int[] THEME_COLOURS = {
        R.attr.colorAccent, R.attr.MelverexCardColor, R.attr.MelverexDividerColor, R.attr.MelverexPrimaryLightColor,
        R.attr.MelverexPrimaryTextColor, R.attr.MelverexTitleColor, R.attr.MelverexButtonColor, R.attr.MelverexBottomBarColor,
    };

    /**
     * Returns null on success, or the layout's entry name and the innermost cause; inflation
     * errors usually come wrapped, and the innermost cause names the missing resource or
     * attribute.
     */
    private static String inflate(Context context, int layout) {
        try {
            // A real parent with attachToRoot false makes the inflater build layout params as it
            // does in use, without adding the view to anything.
            LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
            return null;
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) cause = cause.getCause();
            return context.getResources().getResourceEntryName(layout) + ": " + cause;
        }
    }

    @Test
    public void everyLayoutInflatesUnderTheDefaultTheme() {
        // The base theme all the coloured themes build on.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> failures = new ArrayList<>();
        for (int layout : LAYOUTS) {
            String failure = inflate(context, layout);
            if (failure != null) failures.add(failure);
        }
        // The message joins all failures on separate lines and is shown only when the list is not
        // empty.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void everyThemeSetsItsColoursAndDressesAScreen() {
        List<String> failures = new ArrayList<>();
        for (int theme : THEMES) {
            Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
            // The theme's resource name labels every message, so a failure names the theme at
            // fault.
            String name = context.getResources().getResourceEntryName(theme);
            for (int attr : THEME_COLOURS) {
                TypedValue value = new TypedValue();
                // Resolving with references followed means an attribute that points to a colour
                // resource passes; one that is unset or resolves to a non-colour type, such as a
                // reference to a file, is counted as missing.
                if (!context.getTheme().resolveAttribute(attr, value, true)
                        || value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT) {
                    failures.add(name + " has no colour " + context.getResources().getResourceEntryName(attr));
                }
            }
            // TabLayout refuses a theme that is not AppCompat; the Nitro views read the theme's colours.
            String failure = inflate(context, R.layout.user_activity);
            if (failure != null) failures.add(name + " " + failure);
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
