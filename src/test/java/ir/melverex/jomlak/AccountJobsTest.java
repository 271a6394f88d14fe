/*
 * Runs the app's account flows end to end: sign-in with a texted code, profile completion and
 * editing, photo and cover upload and deletion, the account tab, another user's profile, and
 * log-out. Each test drives real activities through AppTest's launch and looper helpers against
 * the backend started for the class. It then checks three places: the backend's user record, what
 * a fresh JomlakManager reads, and the dialogs, toasts and intents the app leaves. Network replies
 * arrive asynchronously, so each step waits with idleUntil or reply() before asserting. Restarts
 * surface as ExitCalled.
 */
package ir.melverex.jomlak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.melverex.jomlak.Join.AuthActivity;
import ir.melverex.jomlak.Join.CompleteProfileActivity;
import ir.melverex.jomlak.Join.EditProfileActivity;
import ir.melverex.jomlak.Setting.SettingActivity;
import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.Utility.ShowUserCoverProvider;
import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AccountJobsTest extends AppTest {

    private static JomlakManager app() {
        // A new JomlakManager on the application each call; tests read the signed-in state through
        // it after the app's own code has changed it.
        return new JomlakManager(RuntimeEnvironment.getApplication());
    }

    private static SweetAlertDialog dialog() {
        // The cast holds because these flows show SweetAlertDialogs; any other latest dialog would
        // throw ClassCastException.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the latest dialog to leave its progress state, as the reply handlers leave it. */
    private static SweetAlertDialog reply() throws InterruptedException {
        // Both conditions read the latest dialog on every check, so a new dialog shown by the
        // reply handler also ends the wait.
        idleUntil(() -> dialog().getAlerType() != SweetAlertDialog.PROGRESS_TYPE || !dialog().isShowing());
        return dialog();
    }

    /** The latest toast, once the app's posted show() has run. */
    private static String toast() {
        // idleFor(0) runs posts that are already due without moving the looper clock.
        idleFor(0);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Phone step, then the code the stand-in "sent" by SMS, on the sign-in screen. */
    private static AuthActivity enterPhoneAndCode(String phone) throws InterruptedException {
        AuthActivity auth = launch(AuthActivity.class, null);
        type(auth, R.id.EdPhone, phone);
        // The same BtnRequest sends the phone first and, once LiCode is visible, the code.
        auth.findViewById(R.id.BtnRequest).performClick();
        // The code field appears only after the server has answered the phone step.
        idleUntil(() -> auth.findViewById(R.id.LiCode).getVisibility() == View.VISIBLE);
        // The backend tells the test which code it issued for this phone.
        type(auth, R.id.EdCode, backend.signCodeOf(phone));
        auth.findViewById(R.id.BtnRequest).performClick();
        return auth;
    }

    /** Runs the restart's delayed post; the app ends the process there. */
    private static void expectRestart() {
        try {
            // 600 ms of looper time lets the app's delayed restart post run. That post ends in
            // ExitCalled, thrown out of idleFor. fail's AssertionError is not an ExitCalled, so it
            // escapes the catch when no restart happened.
            idleFor(600);
            fail("the app did not restart");
        } catch (ExitCalled expected) {
        }
    }

    /**
     * Picks an image in the chooser (200), as a gallery answers or, with camera, as a camera does (no data),
     * and answers the crop (69) with a small PNG at the crop's destination.
     */
    private static void pickAndCrop(Activity activity, boolean camera) throws Exception {
        Intent chooser = nextStarted(activity);
        // The image source is offered through a chooser, not started directly.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picked = new File(activity.getCacheDir(), "picked.png");
        writePng(picked);
        // A camera answer comes back with null data and a gallery answer with the picked file's
        // Uri. Either way the crop request that follows must carry an input Uri.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextStarted(activity);
        assertNotNull(crop.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_INPUT_URI));
        Uri out = crop.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        // Writes a real PNG where the crop request wants its output, so the app finds an image
        // there when it handles the crop result.
        writePng(new File(out.getPath()));
        // The crop result repeats the output Uri under UCrop's own extra key.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, out));
    }

    private static void writePng(File file) throws Exception {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // An 8x8 bitmap is enough to upload. PNG is lossless, so the quality of 100 has no
            // effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Clicks the only item of the ⋮ menu that a viewer opens. */
    private static void clickOnlyMenuItem(Activity activity) {
        activity.findViewById(R.id.ImMore).performClick();
        // The menu lives in a popup window, so it is found through the shadow application, not the
        // activity's view tree.
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.RvMenu);
        // A popup's RecyclerView gets no layout pass here. Measuring and laying it out by hand
        // creates its view holders; without that, position 0 would give null.
        menu.measure(0, 0);
        menu.layout(0, 0, 400, 400);
        menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.LiParent).performClick();
    }

    @Test
    public void aKnownUserSignsInWithTheCodeAndTheAppRestarts() throws Exception {
        String id = backend.addUser("09121110001", "Ali", "ali");
        AuthActivity auth = enterPhoneAndCode("09121110001");
        // isClientAuth turns true only once the reply to the code check has been handled.
        idleUntil(() -> app().isClientAuth());

        expectRestart();
        assertEquals(id, app().getMyId());
        // The backend's secret for the user is also stored on the device.
        assertEquals(backend.secretOf(id), app().getSecretCode());
        assertEquals("ali", app().getUsername());
        assertEquals(MainActivity.class.getName(), nextStarted(auth).getComponent().getClassName());
    }

    @Test
    public void aNewUserCompletesTheProfileAndIsSignedUp() throws Exception {
        AuthActivity auth = enterPhoneAndCode("09121110002");
        // An unknown phone passes the code check but is not signed in. It is sent on to profile
        // completion.
        idleUntil(() -> shadowOf(auth).peekNextStartedActivity() != null);
        assertEquals(CompleteProfileActivity.class.getName(), nextStarted(auth).getComponent().getClassName());
        assertFalse(app().isClientAuth());
        // 200 ms of delayed posts let the sign-in screen finish after starting the form.
        idleFor(200);
        assertTrue(auth.isFinishing());

        // The form is launched fresh. Submitting it signs the user up, so auth turns true only
        // after its reply.
        CompleteProfileActivity form = launch(CompleteProfileActivity.class, null);
        type(form, R.id.EdName, "Neda");
        type(form, R.id.EdUsername, "neda");
        type(form, R.id.EdEmail, "neda@mail.example");
        form.findViewById(R.id.BtnCompleteProfile).performClick();
        idleUntil(() -> app().isClientAuth());

        expectRestart();
        assertEquals("neda", app().getUsername());
        JSONObject user = backend.user(backend.userIdOf("09121110002"), false);
        assertEquals("Neda", user.getString("NAME"));
        assertEquals("neda@mail.example", user.getString("EMAIL"));
    }

    @Test
    public void signInRefusesAnInvalidPhoneAWrongCodeAndAnEmailThatIsNotOne() throws Exception {
        AuthActivity auth = launch(AuthActivity.class, null);
        type(auth, R.id.EdPhone, "12345");
        auth.findViewById(R.id.BtnRequest).performClick();
        // A five-digit number is refused locally with a toast, and the code field stays hidden.
        assertEquals("شماره تلفن صحیح نیست.", toast());
        assertEquals(View.GONE, auth.findViewById(R.id.LiCode).getVisibility());

        type(auth, R.id.EdPhone, "09121110003");
        auth.findViewById(R.id.BtnRequest).performClick();
        idleUntil(() -> auth.findViewById(R.id.LiCode).getVisibility() == View.VISIBLE);
        String code = backend.signCodeOf("09121110003");
        // Picks a code that is certainly wrong: if the issued code is 0000, it types 1111,
        // otherwise 0000.
        type(auth, R.id.EdCode, code.equals("0000") ? "1111" : "0000");
        auth.findViewById(R.id.BtnRequest).performClick();
        SweetAlertDialog error = reply();
        assertEquals(SweetAlertDialog.ERROR_TYPE, error.getAlerType());
        assertEquals("کد وارد شده اشتباه است", error.getContentText());
        // The wrong code leaves the user signed out, and no next screen was started.
        assertFalse(app().isClientAuth());
        assertNull(shadowOf(auth).peekNextStartedActivity());

        CompleteProfileActivity form = launch(CompleteProfileActivity.class, null);
        type(form, R.id.EdName, "Reza");
        type(form, R.id.EdUsername, "reza");
        // The address has no @ sign, so the form's check refuses it with a toast.
        type(form, R.id.EdEmail, "reza.mail.example");
        form.findViewById(R.id.BtnCompleteProfile).performClick();
        assertEquals("فرمت ایمیل صحیح نیست!", toast());
        // The latest dialog is still the earlier error one, so the refused form never opened a
        // progress dialog or sent a request.
        assertEquals(error, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSupportDialogCopiesTheSupportEmail() {
        AuthActivity auth = launch(AuthActivity.class, null);
        auth.findViewById(R.id.LiSupport).performClick();
        // The support panel is a popup window, found through the shadow application.
        View support = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        support.findViewById(R.id.BtnEmail).performClick();
        ClipboardManager clipboard = (ClipboardManager) auth.getSystemService(Context.CLIPBOARD_SERVICE);
        // The email button puts the address in the clipboard as the first item of the primary
        // clip.
        assertEquals("support@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ایمیل در کلیپبورد کپی شد!", toast());
    }

    @Test
    public void editingTheBioSavesItOnTheServerAndInTheForm() throws Exception {
        String id = signIn("09121110004", "Mina", "mina");
        EditProfileActivity edit = launch(EditProfileActivity.class, null);
        // The form is filled in from the signed-in user's stored profile.
        assertEquals("mina", ((TextView) edit.findViewById(R.id.EdUsername)).getText().toString());
        type(edit, R.id.EdEmail, "mina@mail.example");
        type(edit, R.id.EdBio, "hello there");
        edit.findViewById(R.id.ImSave).performClick();

        assertEquals(SweetAlertDialog.SUCCESS_TYPE, reply().getAlerType());
        assertEquals("hello there", backend.user(id, false).getString("BIO"));
        assertEquals("hello there", app().getBio());
        // The email field keeps the saved value after the reply.
        assertEquals("mina@mail.example", ((TextView) edit.findViewById(R.id.EdEmail)).getText().toString());

        type(edit, R.id.EdEmail, "not-an-email");
        edit.findViewById(R.id.ImSave).performClick();
        assertEquals("فرمت ایمیل صحیح نیست!", toast());
        // The invalid email is refused before any request, so the backend keeps the previously
        // saved one.
        assertEquals("mina@mail.example", backend.user(id, false).getString("EMAIL"));
    }

    @Test
    public void aProfilePhotoIsUploadedViewedAndDeleted() throws Exception {
        String id = signIn("09121110005", "Omid", "omid");
        EditProfileActivity edit = launch(EditProfileActivity.class, null);
        type(edit, R.id.EdName, "Omid K");
        edit.findViewById(R.id.LiSelectNewProfile).performClick();
        // Camera path: the chooser answers with no data, and the image arrives through the crop.
        pickAndCrop(edit, true);

        assertEquals(SweetAlertDialog.SUCCESS_TYPE, reply().getAlerType());
        assertEquals("Omid K", ((TextView) edit.findViewById(R.id.EdName)).getText().toString()); // not saved yet, still typed
        // The backend's first PROFILE_IMAGE entry is the new upload, and the manager stores the
        // same value.
        String photo = backend.user(id, false).getJSONArray("PROFILE_IMAGE").getString(0);
        assertEquals(photo, app().getImageProfile().getString(0));

        edit.findViewById(R.id.RImProfile).performClick();
        Intent view = nextStarted(edit);
        assertEquals(ShowUserProfilesProvider.class.getName(), view.getComponent().getClassName());
        // The viewer is launched from the started intent, so it gets the extras the edit screen
        // put there.
        ShowUserProfilesProvider viewer = launch(ShowUserProfilesProvider.class, view);
        assertFalse(viewer.isFinishing());
        // The viewer's only menu item deletes the shown photo.
        clickOnlyMenuItem(viewer);

        assertEquals(SweetAlertDialog.SUCCESS_TYPE, reply().getAlerType());
        assertEquals(0, backend.user(id, false).getJSONArray("PROFILE_IMAGE").length());
        assertEquals(0, app().getImageProfile().length());
        View pager = viewer.findViewById(R.id.VpProfileImage);
        // Exact 400x400 specs give the pager a real size, so its layout pass runs.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400); // the next frame finds the emptied pager without pages
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aCoverNeedsASubscriptionAndIsThenUploadedViewedAndDeleted() throws Exception {
        String id = signIn("09121110006", "Pari", "pari");
        EditProfileActivity edit = launch(EditProfileActivity.class, null);
        edit.findViewById(R.id.LiSelectNewCover).performClick();
        // Without a subscription no picker is started, and a dialog is shown instead.
        assertNull(shadowOf(edit).peekNextStartedActivity());
        assertTrue(dialog().isShowing());

        // After the subscription is granted on the backend, MainActivity is launched and the test
        // waits until the app reports it.
        backend.grantSubscription(id, 86400);
        launchMain();
        idleUntil(() -> app().hasSubscription());
        // A new edit screen is launched once the subscription is known to the app.
        edit = launch(EditProfileActivity.class, null);
        edit.findViewById(R.id.LiSelectNewCover).performClick();
        // Gallery path: the chooser answers with the picked file's Uri.
        pickAndCrop(edit, false);

        assertEquals(SweetAlertDialog.SUCCESS_TYPE, reply().getAlerType());
        String cover = backend.user(id, false).getString("COVER");
        // The stored cover is an address that begins with the backend's base.
        assertTrue(cover.startsWith(backend.base()));
        assertEquals(cover, app().getCover());

        edit.findViewById(R.id.RImCover).performClick();
        ShowUserCoverProvider viewer = launch(ShowUserCoverProvider.class, nextStarted(edit));
        clickOnlyMenuItem(viewer);
        SweetAlertDialog done = reply();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlerType());
        // Deletion leaves COVER as an empty string rather than removing the field.
        assertEquals("", backend.user(id, false).getString("COVER"));
        assertEquals("", app().getCover());
        // This viewer, unlike the profile one, finishes only after the success dialog is dismissed
        // and its posted work runs.
        assertFalse(viewer.isFinishing());
        done.dismiss();
        idleFor(0);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theAccountTabShowsMyCountersAndTheStartSendsTheDevice() throws Exception {
        String id = signIn("09121110007", "Sima", "sima");
        // Two posts on the backend, so the counter to wait for is "2".
        backend.addPost(id, "first jomlak");
        backend.addPost(id, "second jomlak");
        MainActivity main = launchMain();
        main.findViewById(R.id.ImTabAccount).performClick();
        // The tab's reply is stored in preferences as JomlaksCount. Waiting on that value keeps
        // the view checks from running before the reply.
        idleUntil(() -> "2".equals(app().sharedPreferences.getString("JomlaksCount", "")));

        // The view shows the count as formatCount renders it, not the raw string.
        assertEquals(JomlakManager.formatCount("2"), ((TextView) main.findViewById(R.id.TvJomlaksCount)).getText().toString());
        assertEquals("Sima", ((TextView) main.findViewById(R.id.TvName)).getText().toString());
        // The backend user holds the device the app reported, with OS ANDROID and the app's
        // version name.
        JSONObject device = backend.user(id, true).getJSONObject("DEVICE");
        assertEquals("ANDROID", device.getString("Os"));
        assertEquals(app().getAppVersionName(), device.getString("AppVersionName"));
    }

    @Test
    public void anotherUsersProfileShowsAndASuspendedOneClosesForNonStaff() throws Exception {
        String admin = backend.addUser("09121110008", "Admin", "admin");
        // Blocking another user needs an ADMIN rank.
        backend.setRank(admin, "ADMIN");
        String other = backend.addUser("09121110009", "Kian", "kian");
        // Sets the other user's bio through the backend's updateProfileInfo call.
        backend.call("updateProfileInfo", other, "ProfileInfo", "{\"Bio\":\"my bio\"}");
        // The viewer has no staff rank, so a suspended profile closes for them.
        signIn("09121110010", "Viewer", "viewer");

        Intent intent = new Intent().putExtra("UserId", other).putExtra("Name", "Kian");
        UserActivity profile = launch(UserActivity.class, intent);
        // The handle appears only once the profile reply has been drawn.
        idleUntil(() -> findText(root(profile), "@kian") != null);
        assertNotNull(findText(root(profile), "my bio"));
        assertNotNull(findText(root(profile), "شروع دنبال"));

        // Blocks the other user as the admin.
        backend.call("BlockUser", admin, "ClientId", other, "IsBlock", "true");
        UserActivity suspended = launch(UserActivity.class, intent);
        SweetAlertDialog closed = reply();
        assertEquals("این حساب مسدود شده است", closed.getContentText());
        // The suspended profile shows only the dialog and never draws the user's handle.
        assertNull(findText(root(suspended), "@kian"));
        closed.dismiss();
        idleFor(0);
        // The activity finishes only after the dialog is dismissed and its posted work has run.
        assertTrue(suspended.isFinishing());
    }

    @Test
    public void logOutClearsTheAccountAndRestarts() throws Exception {
        signIn("09121110011", "Leila", "leila");
        SettingActivity setting = launch(SettingActivity.class, null);
        setting.findViewById(R.id.LiExitAccount).performClick();
        // Confirms the log-out through the dialog's confirm button.
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        assertFalse(app().isClientAuth());
        // Log-out clears auth and empties the stored id before the delayed restart runs.
        assertEquals("", app().getMyId());
        expectRestart();
        assertEquals(MainActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
    }
}
