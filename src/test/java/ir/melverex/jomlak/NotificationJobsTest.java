/*
 * Covers the notification tab, the new-activity tooltip, the update dialog, the crash screen and
 * sign-out on a rejected session, each driven through MainActivity against the backend from
 * AppTest. Tests seed actions with backend calls, open the ring tab or wait on popups, and check
 * rows, started intents, toasts and stored preferences. Tests that change process-wide state
 * restore it in finally blocks, namely the latest release and the default uncaught-exception
 * handler. The app's restart surfaces as ExitCalled, which tests catch to make their checks.
 */
package ir.melverex.jomlak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.melverex.jomlak.ErrorHandler.CrashActivity;
import ir.melverex.jomlak.User.UserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity list, clearing it, the new-activity tooltip, the update check, the crash screen, sign-out. */
public class NotificationJobsTest extends AppTest {

    private static RecyclerView openNotifications(MainActivity activity, int rows) throws InterruptedException {
        activity.findViewById(R.id.ImTabRing).performClick();
        final RecyclerView list = activity.findViewById(R.id.RvActions);
        // The adapter is set only once the first reply arrives, so the wait checks it is there
        // before reading its count.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        idleFor(100);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Only positions that are laid out have a holder, so this is used on the first rows, right
        // after openNotifications has let the list lay out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static PopupWindow shownPopup() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The latest popup may exist before it is showing, so the wait requires both.
        idleUntil(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        return app.getLatestPopupWindow();
    }

    @Test
    public void othersActionsShowAsRowsThatOpenThePostOrTheUser() throws Exception {
        String me = signIn("09121234567", "Sara", "sara");
        String ali = backend.addUser("09351112233", "Ali", "ali");
        String post = backend.addPost(me, "first post");
        backend.call("setLikeJomlak", ali, "JomlakId", post, "myLike", "true");
        backend.call("setFollowUser", ali, "UserId", me, "mFollow", "true");
        // Three actions are seeded in the order like, follow, comment; the list shows the newest
        // first, so row 0 is the comment and row 1 is the follow.
        backend.call("SendComment", ali, "JomlakId", post, "Comment", "nice one");

        MainActivity activity = launchMain();
        RecyclerView list = openNotifications(activity, 3);
        assertEquals("Ali", ((TextView) row(list, 0).findViewById(R.id.TvName)).getText().toString());
        assertNotNull(findText(row(list, 0), "nice one"));

        row(list, 0).findViewById(R.id.LiClick).performClick();
        Intent comment = nextStarted(activity);
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        // A comment action opens that post's comments, passing its id as the same JomlakId extra
        // CommentActivity reads.
        assertEquals(post, comment.getStringExtra("JomlakId"));

        row(list, 1).findViewById(R.id.LiClick).performClick();
        Intent follower = nextStarted(activity);
        assertEquals(UserActivity.class.getName(), follower.getComponent().getClassName());
        // A follow action opens the follower's profile with both the id and the display name as
        // extras.
        assertEquals(ali, follower.getStringExtra("UserId"));
        assertEquals("Ali", follower.getStringExtra("Name"));
    }

    @Test
    public void clearingEmptiesTheListInTheStandIn() throws Exception {
        String me = signIn("09121234567", "Sara", "sara");
        String ali = backend.addUser("09351112233", "Ali", "ali");
        backend.call("setFollowUser", ali, "UserId", me, "mFollow", "true");

        MainActivity activity = launchMain();
        final RecyclerView list = openNotifications(activity, 1);
        activity.findViewById(R.id.ImClearNotification).performClick();
        // Clearing goes through a confirm dialog; the request is only sent once confirm is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idleUntil(() -> backend.call("getClientNotification", me, "Page", "1").optJSONArray("Actions").length() == 0);
        // The list is checked only after the refresh spinner stops, so the empty count comes from
        // the reload, not from a list caught mid-update.
        idleUntil(() -> list.getAdapter().getItemCount() == 0 && !activity.<android.support.v4.widget.SwipeRefreshLayout>findViewById(
                R.id.swipeRefreshLayout).isRefreshing());
    }

    @Test
    public void theTooltipShowsTheNewCountsEvery45Seconds() throws Exception {
        String me = signIn("09121234567", "Sara", "sara");
        String ali = backend.addUser("09351112233", "Ali", "ali");
        String post = backend.addPost(me, "first post");
        MainActivity activity = launchMain();
        // The actions are created after launch, so only the periodic poll, not the start-up load,
        // can report them.
        backend.call("setLikeJomlak", ali, "JomlakId", post, "myLike", "true");
        backend.call("setFollowUser", ali, "UserId", me, "mFollow", "true");

        // Advancing by exactly the poll delay fires one poll, which shows the tooltip.
        idleFor(MainActivity.NOTIFICATION_POLL_DELAY);
        View tooltip = shownPopup().getContentView();
        assertEquals("۱", ((TextView) tooltip.findViewById(R.id.TvLike)).getText().toString());
        assertEquals("۱", ((TextView) tooltip.findViewById(R.id.TvFollow)).getText().toString());
        // There are no new comments, so the comment counter is hidden rather than showing zero.
        assertEquals(View.GONE, tooltip.findViewById(R.id.TvComment).getVisibility());
        // The follower count is stored in Latin digits, while the tooltip shows it in Persian
        // digits.
        assertEquals("1", activity.jomlakManager.sharedPreferences.getString("NewFollowerCount", ""));
    }

    @Test
    public void anOfferedUpdateShowsAClosableDialogAndAForcedOneHasNoClose() throws Exception {
        String link = "https://example.org/jomlak-2.apk";
        try {
            // The arguments give a newer release with a version name, notes and link; the last
            // flag, false here, leaves the dialog closable.
            backend.setLatestRelease(2, "2.0", "faster feeds", link, false);
            MainActivity activity = launchMain();
            PopupWindow offered = shownPopup();
            View dialog = offered.getContentView();
            assertNotNull(findText(dialog, "2.0"));
            assertNotNull(findText(dialog, "faster feeds"));
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.RImClose).getVisibility());
            // All three download buttons open the same link with a VIEW intent.
            for (int button : new int[]{R.id.BtnCafeBazar, R.id.BtnGooglePlay, R.id.BtnDownload}) {
                dialog.findViewById(button).performClick();
                Intent download = nextStarted(activity);
                assertEquals(Intent.ACTION_VIEW, download.getAction());
                assertEquals(link, download.getDataString());
            }
            dialog.findViewById(R.id.RImClose).performClick();
            assertFalse(offered.isShowing());

            // A release with the flag set is shown with the close button gone, so the user cannot
            // dismiss it.
            backend.setLatestRelease(3, "3.0", "required fix", link, true);
            launchMain();
            View forced = shownPopup().getContentView();
            assertNotNull(findText(forced, "3.0"));
            assertEquals(View.GONE, forced.findViewById(R.id.RImClose).getVisibility());
        } finally {
            // Resets the release so later tests in the run are not shown an update dialog.
            backend.setLatestRelease(0, "0", "", link, false);
        }
    }

    @Test
    public void aCrashInReleaseModeOpensTheCrashScreenWhichReportsItAndRestarts() throws Exception {
        // Launching the app installs its own default handler, so the previous one is saved and
        // restored to keep the crash handling out of other tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            MainActivity activity = launchMain();
            // A unique marker lets the test find this crash among any other error reports.
            final String marker = "crash-" + System.nanoTime();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException(marker);
            });
            crashing.start();
            // Joining ensures the handler has run and started CrashActivity before the intent is
            // read.
            crashing.join();

            Intent crash = nextStarted(activity);
            assertEquals(CrashActivity.class.getName(), crash.getComponent().getClassName());
            CrashActivity screen = launch(CrashActivity.class, crash);
            try {
                // The restart follows the stand-in's reply to the report, half a second later.
                for (long deadline = System.nanoTime() + 10_000_000_000L; System.nanoTime() < deadline; ) {
                    idleFor(100);
                    Thread.sleep(20);
                }
                fail("the crash screen did not restart the app");
            } catch (ExitCalled restarted) {
                assertTrue(backend.errorReports().stream().anyMatch(r -> r.contains(marker)));
                // The restart starts MainActivity from the crash screen, and the marker in the
                // reports shows the crash was sent before the restart.
                assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void aReplyWithAuthenticationFalseShowsTheServersMessageAndSignsOut() throws Exception {
        signIn("09121234567", "Sara", "sara");
        JomlakManager manager = new JomlakManager(RuntimeEnvironment.getApplication());
        // A stored secret code that differs from the backend's makes the backend reject the
        // session on the next request.
        manager.sharedPreferences.edit().putString("SecretCode", "signed-in-elsewhere").apply();

        try {
            // Any reply to the start's requests may carry it, so the restart can come during the start.
            MainActivity activity = launchMain();
            // The ring tab makes sure at least one request is sent even if no start-up request has
            // come back yet.
            activity.findViewById(R.id.ImTabRing).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            idleFor(500);
            fail("the app did not restart");
        } catch (ExitCalled restarted) {
            assertEquals("ابتدا وارد شوید", ShadowToast.getTextOfLatestToast());
            assertFalse(manager.isClientAuth());
            // Sign-out clears both the signed-in flag and the stored secret code, which reads back
            // as an empty string.
            assertEquals("", manager.getSecretCode());
        }
    }
}
