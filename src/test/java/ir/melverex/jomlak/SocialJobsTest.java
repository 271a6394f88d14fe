/*
 * Robolectric tests of following, the follower and following lists, the unfollow list, blocking,
 * suspension and observer promotion. They use AppTest's backend and launch helpers to seed users
 * on the backend, sign one in (or none, for a guest), open UserActivity, FollowerActivity or
 * MainActivity, and click through buttons and popup menus. Each effect is checked both on screen
 * and by asking the backend directly. Every wait goes through idleUntil, because each screen
 * updates only after its asynchronous reply arrives. The helpers walk up from a found text view to
 * the row or menu item that actually handles the click.
 */
package ir.melverex.jomlak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

/** Following, the user lists, who unfollowed me, blocks, suspension and observers. */
public class SocialJobsTest extends AppTest {

    /**
     * The follow button's two labels: FOLLOW before a follow and UNFOLLOW after one, checked after
     * every toggle.
     */
    private static final String FOLLOW = "شروع دنبال", UNFOLLOW = "لغو دنبال";

    /** Applies the user's current profile (rank, subscription) as the next reply carrying MyUser would. */
    private static void follow(String who, String whom, boolean follow) {
        // Sets the follow relation on the backend as user who, without the UI; the flag is sent as
        // the string "true" or "false".
        backend.call("setFollowUser", who, "UserId", whom, "mFollow", "" + follow);
    }

    private static int followers(String id) {
        // Counts only the entries on page 1 of the target's followers, asked with a null caller.
        return backend.call("getUserFollower", null, "UserId", id, "Page", "1").optJSONArray("Users").length();
    }

    private static UserActivity profile(String id, String name) {
        return launch(UserActivity.class, new Intent().putExtra("UserId", id).putExtra("Name", name));
    }

    private static FollowerActivity list(String id, boolean followers) {
        // The getFollower extra picks the list: true lists who follows id, false lists whom id
        // follows, as the second test shows.
        return launch(FollowerActivity.class, new Intent().putExtra("UserId", id).putExtra("getFollower", followers));
    }

    /** The list row (its clickable parent) that shows this name, once the list has loaded it. */
    private static View row(android.app.Activity activity, String name) throws Exception {
        // Polls until the text appears, since the list fills from a reply; the lookup on the next
        // line then finds it.
        idleUntil(() -> findText(root(activity), name) != null);
        View v = findText(root(activity), name);
        // Climbs parents until the LiParent view, so the loop assumes the text sits inside such a
        // row.
        while (v.getId() != R.id.LiParent)
            v = (View) v.getParent();
        return v;
    }

    /** The clickable item of the latest popup menu that shows this title, or null. */
    private static View menuItem(String title) {
        // Reads whichever popup window was shown last, so it must come right after the click that
        // opens the menu.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Gives the popup 50 ms of looper time to lay out its items before the search.
        idleFor(50);
        TextView text = findText(content, title);
        if (text == null)
            return null;
        View v = text;
        // Stops at the first ancestor with a click listener, the view the menu reacts to.
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        return v;
    }

    private static boolean dialogTitled(String title) {
        // Requires the latest dialog to still be showing and to contain the title, so a dismissed
        // dialog with the same title does not match.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), title) != null;
    }

    @Test
    public void followAndUnfollowFromTheProfile() throws Exception {
        String me = signIn("09120000001", "Ali", "ali");
        String star = backend.addUser("09120000002", "Bahar", "bahar");
        UserActivity activity = profile(star, "Bahar");
        TextView button = activity.findViewById(R.id.BtnFollow);
        TextView count = activity.findViewById(R.id.TvFollowersCount);
        // The button's starting label arrives only with the profile reply, hence the wait before
        // the first click.
        idleUntil(() -> button.getText().toString().equals(FOLLOW));

        button.performClick();
        // The count shows Persian digits, so one follower reads as ۱; the button label and the
        // backend count must agree with it.
        idleUntil(() -> count.getText().toString().equals("۱"));
        assertEquals(UNFOLLOW, button.getText().toString());
        assertEquals(1, followers(star));

        button.performClick();
        idleUntil(() -> count.getText().toString().equals("۰"));
        assertEquals(FOLLOW, button.getText().toString());
        assertEquals(0, followers(star));
        // The star gets an hour of subscription before its unfollow list is read; entry 0 of that
        // list must be me.
        backend.grantSubscription(star, 3600);
        JSONObject unfollows = backend.call("getClientUnfollows", star, "Page", "1");
        assertEquals(me, unfollows.getJSONArray("UnfollowsUser").getJSONObject(0).getString("_id"));
    }

    @Test
    public void listsShowFollowersAndFollowingAndFollowFromARow() throws Exception {
        signIn("09120000011", "Ali", "ali");
        String star = backend.addUser("09120000012", "Bahar", "bahar");
        String fan = backend.addUser("09120000013", "Cyrus", "cyrus");
        String idol = backend.addUser("09120000014", "Dara", "dara");
        // Builds the chain fan → star → idol on the backend, so star's two lists hold different
        // users.
        follow(fan, star, true);
        follow(star, idol, true);

        FollowerActivity followersList = list(star, true);
        row(followersList, "Cyrus");
        assertNull(findText(root(followersList), "Dara"));

        FollowerActivity followingList = list(star, false);
        View idolRow = row(followingList, "Dara");
        assertNull(findText(root(followingList), "Cyrus"));
        TextView button = idolRow.findViewById(R.id.BtnFollow);
        assertEquals(FOLLOW, button.getText().toString());
        button.performClick();
        // The idol already has star as a follower, so a count of 2 means the signed-in user's
        // follow has landed; the extra 100 ms lets the button's own reply relabel it.
        idleUntil(() -> followers(idol) == 2);
        idleFor(100);
        assertEquals(UNFOLLOW, button.getText().toString());

        // A click on the row itself, not its button, starts that row user's profile with the row's
        // id as UserId.
        idolRow.performClick();
        Intent started = nextStarted(followingList);
        assertEquals(UserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(idol, started.getStringExtra("UserId"));
    }

    @Test
    public void aGuestIsAskedToSignInToFollow() throws Exception {
        // No signIn here, so the follow button must only raise the sign-in dialog, and the
        // follower count stays at 1.
        String star = backend.addUser("09120000021", "Bahar", "bahar");
        String fan = backend.addUser("09120000022", "Cyrus", "cyrus");
        follow(fan, star, true);
        FollowerActivity activity = list(star, true);
        row(activity, "Cyrus").findViewById(R.id.BtnFollow).performClick();
        assertTrue(dialogTitled("وارد برنامه شوید!"));
        assertEquals(1, followers(star));
    }

    @Test
    public void whoUnfollowedMeOnlyForSubscribers() throws Exception {
        String me = signIn("09120000031", "Ali", "ali");
        String fan = backend.addUser("09120000032", "Cyrus", "cyrus");
        // The follow and unfollow leave exactly one entry for me's unfollow list.
        follow(fan, me, true);
        follow(fan, me, false);

        MainActivity main = launchMain();
        // The ring tab is opened first; without a subscription, ImUnfollowYab only shows a dialog
        // and starts nothing.
        main.findViewById(R.id.ImTabRing).performClick();
        main.findViewById(R.id.ImUnfollowYab).performClick();
        assertTrue(dialogTitled("نیازمند اشتراک !"));
        assertNull(nextStarted(main));

        // After the grant, me is signed in again before the second click, which then starts
        // UnfollowYabActivity; that list must show fan.
        backend.grantSubscription(me, 3600);
        signInAs(me);
        main.findViewById(R.id.ImUnfollowYab).performClick();
        Intent started = nextStarted(main);
        assertEquals(UnfollowYabActivity.class.getName(), started.getComponent().getClassName());
        UnfollowYabActivity list = launch(UnfollowYabActivity.class, started);
        row(list, "Cyrus");
    }

    @Test
    public void blockAndUnblockAUserForOneself() throws Exception {
        String me = signIn("09120000041", "Ali", "ali");
        String other = backend.addUser("09120000042", "Bahar", "bahar");
        UserActivity mine = profile(me, "Ali");
        idleUntil(() -> findText(root(mine), "@ali") != null);
        // The menu icon stays hidden on one's own profile and appears on another user's profile
        // once it loads.
        assertFalse(mine.findViewById(R.id.ImMenu).isShown());
        UserActivity activity = profile(other, "Bahar");
        View menu = activity.findViewById(R.id.ImMenu);
        idleUntil(menu::isShown);

        menu.performClick();
        // The suspend item that staff use in the next test is absent for a normal user, who gets
        // only the personal block item.
        assertNull(menuItem("مسدود کردن کاربر"));
        menuItem("بلاک کردن کاربر").performClick();
        idleUntil(() -> activity.isBlocked);
        // BlockByUser is read from me's view of the other user and turns true along with the
        // activity's isBlocked flag.
        assertTrue(backend.call("getUserInfo", me, "UserId", other).getBoolean("BlockByUser"));
        assertTrue(dialogTitled("با موفقیت انجام شد"));

        menu.performClick();
        // Reopening the menu now offers the release item, which clears both the flag and
        // BlockByUser.
        menuItem("آزاد کردن کاربر").performClick();
        idleUntil(() -> !activity.isBlocked);
        assertFalse(backend.call("getUserInfo", me, "UserId", other).getBoolean("BlockByUser"));
    }

    @Test
    public void staffSuspendAUserWhoseProfileThenClosesForOthers() throws Exception {
        String observer = signIn("09120000051", "Ali", "ali");
        // The rank is changed before signInAs, so the app's session is taken after the change.
        backend.setRank(observer, "OBSERVER");
        signInAs(observer);
        String target = backend.addUser("09120000052", "Bahar", "bahar");
        UserActivity activity = profile(target, "Bahar");
        View menu = activity.findViewById(R.id.ImMenu);
        idleUntil(menu::isShown);
        menu.performClick();
        menuItem("مسدود کردن کاربر").performClick();
        idleUntil(() -> activity.isBlockingOther);
        // The BLOCK field is read from the target's User object, asked without a session.
        assertTrue(backend.call("getUserInfo", null, "UserId", target).getJSONObject("User").getBoolean("BLOCK"));

        signIn("09120000053", "Cyrus", "cyrus");
        UserActivity viewer = profile(target, "Bahar");
        // A third, ordinary user opening the suspended profile gets the suspended-account dialog;
        // confirming it and 100 ms of looper time leave the activity finishing.
        idleUntil(() -> dialogTitled("این حساب مسدود شده است"));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idleFor(100);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void anAdminPromotesAnObserverAndTheRanksLimitTheRowMenu() throws Exception {
        String admin = signIn("09120000061", "Ali", "ali");
        backend.setRank(admin, "ADMIN");
        signInAs(admin);
        String fan = backend.addUser("09120000062", "Bahar", "bahar");
        follow(fan, admin, true);

        FollowerActivity list = list(admin, true);
        View fanRow = row(list, "Bahar");
        // performLongClick returns true only when a listener consumed it, so true here means the
        // staff menu opened.
        assertTrue(fanRow.performLongClick());
        menuItem("ارتقا کاربر به ناظر").performClick();
        View observerIcon = fanRow.findViewById(R.id.ImObserver);
        idleUntil(observerIcon::isShown);
        // Promotion shows the row's observer icon and sets the backend PERMISSION to OBSERVER.
        assertEquals("OBSERVER", backend.user(fan, false).getString("PERMISSION"));

        // An observer may not suspend or promote another observer; a normal user gets no menu.
        String observer = signIn("09120000063", "Cyrus", "cyrus");
        backend.setRank(observer, "OBSERVER");
        signInAs(observer);
        View seenByObserver = row(list(admin, true), "Bahar");
        assertTrue(seenByObserver.performLongClick());
        assertNull(menuItem("مسدود کردن کاربر"));
        assertNull(menuItem("تنزل به کاربر عادی"));

        signIn("09120000064", "Dara", "dara");
        // For an ordinary user the long click is not consumed, so no row menu exists.
        assertFalse(row(list(admin, true), "Bahar").performLongClick());
    }
}
