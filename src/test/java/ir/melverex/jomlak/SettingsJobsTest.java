/*
 * Drives the settings screen under Robolectric: reaching it from the two gears, choosing free and
 * VIP themes and a font from popup pickers, and the information screens with their links. Saving a
 * new choice schedules a restart that starts `MainActivity` anew and ends the process.
 * `saveAndRestart` runs that restart and catches the `ExitCalled` it produces. The tests then
 * check what `JomlakManager` stored and how a freshly launched `MainActivity` looks.
 */
package ir.melverex.jomlak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import ir.melverex.jomlak.Setting.AboutUsActivity;
import ir.melverex.jomlak.Setting.QuestionsActivity;
import ir.melverex.jomlak.Setting.RulesActivity;
import ir.melverex.jomlak.Setting.SettingActivity;
import ir.melverex.jomlak.account.AccountManagerFragment;
import ir.melverex.jomlak.fragments.JomlakFragment;
import ir.melverex.nitro.CoustomViews.NitroTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Settings, the free and VIP themes, the font and the information screens. */
public class SettingsJobsTest extends AppTest {

    /** The content of the popup shown last (the pickers are PowerMenu popups). */
    private static View popup() {
        // Throws when no popup has been shown, because there is no window to take content from.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Presses Save in the open picker and lets the delayed restart run: it starts MainActivity anew and ends the process. */
    private static Intent saveAndRestart(Activity settings) {
        // Only the picker's `Save` button is pressed here; the choice must already have been made
        // in the popup.
        popup().findViewById(R.id.BtnSave).performClick();
        try {
            // 600 ms covers the restart's delay. If it passes without an exit, `fail` throws an
            // `AssertionError`, which the `RuntimeException` catch below does not swallow.
            idleFor(600);
            fail("the app did not restart");
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The exit may arrive wrapped in other exceptions, so the cause chain is walked until
            // `ExitCalled` or its end.
            while (!(cause instanceof ExitCalled) && cause.getCause() != null)
                cause = cause.getCause();
            // Any other runtime failure is rethrown unchanged.
            if (!(cause instanceof ExitCalled))
                throw e;
        }
        assertTrue(settings.isFinishing());
        return nextStarted(settings);
    }

    /** The colour the activity's theme gives colorPrimary, and the one the named style gives it. */
    private static void assertShownIn(Activity activity, int style) {
        // Compares resolved values, not resource ids: the theme's `colorPrimary` is resolved with
        // references followed, both for the activity and for a wrapper built on the named style.
        TypedValue shown = new TypedValue(), expected = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, shown, true);
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), style).getTheme()
                .resolveAttribute(R.attr.colorPrimary, expected, true);
        assertEquals(expected.data, shown.data);
    }

    private static View tab(MainActivity main, Class<?> type) {
        // Searches only the top-level fragments and takes the first of the type; `get()` throws
        // `NoSuchElementException` when none is attached.
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    @Test
    public void theGearOnTheFeedAndOnTheAccountTabOpensSettings() throws Exception {
        signIn("09122220001", "Sara", "sara");
        MainActivity main = launchMain();
        main.findViewById(R.id.ImSetting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.ImTabAccount).performClick();
        View account = tab(main, AccountManagerFragment.class);
        account.findViewById(R.id.ImSetting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aFreeThemeIsSavedAndTheRestartedAppShowsInIt() throws Exception {
        SettingActivity settings = launch(SettingActivity.class, null);
        // With no user signed in, the user card is gone.
        assertEquals(View.GONE, settings.findViewById(R.id.CvUser).getVisibility());
        // saving the theme in use changes nothing and restarts nothing
        settings.findViewById(R.id.LiTheme).performClick();
        // Saving the theme already in use starts nothing, so no restart intent appears even after
        // the delay.
        popup().findViewById(R.id.BtnSave).performClick();
        idleFor(600);
        assertNull(nextStarted(settings));

        settings.findViewById(R.id.LiTheme).performClick();
        popup().findViewById(R.id.RimTeal).performClick();
        Intent restart = saveAndRestart(settings);

        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // A new `JomlakManager` reads the saved name back from storage.
        assertEquals("Teal", new JomlakManager(settings).get_Theme());
        // The restarted main screen's theme must resolve the same `colorPrimary` as
        // `AppTheme_Teal`.
        assertShownIn(launchMain(), R.style.AppTheme_Teal);
    }

    @Test
    public void aVipThemeIsRefusedWithoutASubscriptionAndAppliedWithOne() throws Exception {
        String me = signIn("09122220002", "Reza", "reza");
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.LiVipThem).performClick();
        SweetAlertDialog refusal = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.WARNING_TYPE, refusal.getAlerType());
        // The refusal replaces the picker entirely; no popup was opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        refusal.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the warning leads to the store.
        assertEquals(StoreActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        // a purchase the test makes, as the app learns it from its next getClientInfo reply
        backend.grantSubscription(me, 86400);
        // 86400 seconds is one day. The subscription reaches the app only through
        // `handleServerResponse` of a `getClientInfo` reply, not by the grant alone.
        new JomlakManager(settings).handleServerResponse(backend.call("getClientInfo", me));
        settings.findViewById(R.id.LiVipThem).performClick();
        popup().findViewById(R.id.RimBlueJeans).performClick();
        saveAndRestart(settings);
        assertEquals("BlueJeans", new JomlakManager(settings).get_Theme());
        assertShownIn(launchMain(), R.style.AppTheme_BlueJeans);
    }

    private static String fontOf(TextView view) {
        // The family name comes from Robolectric's shadow of the view's typeface, which records
        // the asset path the font was loaded from.
        return ((ShadowTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    private static NitroTextView nitroText(View view) {
        // Depth first, the first `NitroTextView` in layout order; null when none is found.
        if (view instanceof NitroTextView)
            return (NitroTextView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            NitroTextView found = nitroText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void theFontIsSavedAndTheRestartedAppsViewsLoadIt() throws Exception {
        SettingActivity settings = launch(SettingActivity.class, null);
        // Before any change, the screen's text is in the default `IRANSansDN` family.
        assertTrue(fontOf(nitroText(root(settings))).startsWith("fonts/IRANSansDN"));
        settings.findViewById(R.id.LiFont).performClick();
        popup().findViewById(R.id.CbIranSend).performClick();
        saveAndRestart(settings);

        // The stored font key for the chosen checkbox is `IRAN_SANS`, and after the restart the
        // feed's first nitro text loads the `IRANSansMobile` files.
        assertEquals("IRAN_SANS", new JomlakManager(settings).get_Font());
        NitroTextView title = nitroText(tab(launchMain(), JomlakFragment.class));
        assertTrue(fontOf(title).startsWith("fonts/IRANSansMobile"));
    }

    @Test
    public void theInformationScreensOpenAndTheirLinksStartTheirIntents() throws Exception {
        SettingActivity settings = launch(SettingActivity.class, null);
        settings.findViewById(R.id.LiQuestions).performClick();
        assertEquals(QuestionsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.LiLaw).performClick();
        assertEquals(RulesActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.LiTeam).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        QuestionsActivity questions = launch(QuestionsActivity.class, null);
        // Each information screen shows its string resource, and its home button finishes it.
        assertNotNull(findText(root(questions), questions.getString(R.string.questions_text)));
        questions.findViewById(R.id.ImHome).performClick();
        assertTrue(questions.isFinishing());
        RulesActivity rules = launch(RulesActivity.class, null);
        assertNotNull(findText(root(rules), rules.getString(R.string.rules_text)));
        rules.findViewById(R.id.ImHome).performClick();
        assertTrue(rules.isFinishing());

        AboutUsActivity about = launch(AboutUsActivity.class, null);
        JomlakManager helper = new JomlakManager(about);
        // The version line is built from the app's version name followed by its version code in
        // parentheses.
        assertEquals("Version " + helper.getAppVersionName() + " (" + helper.getAppVersion() + ")",
                ((TextView) about.findViewById(R.id.TvVersion)).getText().toString());
        about.findViewById(R.id.ImInstagram).performClick();
        // The social buttons start intents whose data strings are fixed links.
        assertEquals("https://www.instagram.com/example_app/", nextStarted(about).getDataString());
        about.findViewById(R.id.ImTelegram).performClick();
        assertEquals("http://t.me/example_app", nextStarted(about).getDataString());
        about.findViewById(R.id.ImEmail).performClick();
        // The email button opens a popup instead of starting an intent; its Telegram button starts
        // the support link.
        popup().findViewById(R.id.BtnTelegram).performClick();
        assertEquals("http://t.me/example_support", nextStarted(about).getDataString());
    }
}
