/*
 * Drives posting end to end under Robolectric against the `backend` inherited from `AppTest`. It
 * covers composing with images and borders, a row's menu (edit, delete, report, copy, share,
 * feature), paging and pull-to-refresh in each feed, profile and account lists, hashtag pages,
 * search, and the user lists. Helpers act as a user would: they click views, answer started
 * intents through `shadowOf(...).receiveResult`, and read the latest popup window or dialog. Then
 * they check both what the lists show and what `backend` now returns. Most UI steps finish
 * asynchronously, so every action is followed by `idleFor` or `idleUntil` before anything is
 * asserted.
 */
package ir.melverex.jomlak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;
import ir.melverex.jomlak.account.MyJomlaksFragment;
import ir.melverex.jomlak.adapter.ItemAdapter;
import ir.melverex.jomlak.adapter.JomlakAdapter;
import ir.melverex.jomlak.feed.FollowingJomlaksFragment;
import ir.melverex.jomlak.feed.HotJomlaksFragment;
import ir.melverex.jomlak.feed.NewestJomlaksFragment;
import ir.melverex.jomlak.feed.SelectedJomlaksFragment;
import ir.melverex.jomlak.fragments.JomlakFragment;
import ir.melverex.jomlak.fragments2.AcceptedUsersFragment;
import ir.melverex.jomlak.fragments2.NewUsersFragment;
import ir.melverex.jomlak.fragments2.RanksFragment;
import ir.melverex.jomlak.fragments2.SearchHashtagsFragment;
import ir.melverex.jomlak.fragments2.SearchJomlaksFragment;
import ir.melverex.jomlak.fragments2.SearchManagerFragment;
import ir.melverex.jomlak.fragments2.SearchUsersFragment;
import ir.melverex.jomlak.model.Jomlak;
import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.User.UserJomlaksFragment;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import android.text.Spanned;
import ir.melverex.nitro.theme.ClickableLinkSpan;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Applies to every test in the class, so any `ImageDecoder` created from a file descriptor goes
 * through `FileImageDecoder.nCreate`.
 */
@Config(shadows = PostingJobsTest.FileImageDecoder.class)
public class PostingJobsTest extends AppTest {

    /**
     * Robolectric 4.18.1's legacy ImageDecoder has no SDK 35 file-descriptor entry, so an image view
     * could not show a picked file; here it reads the file as a stream, as its other entries do.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            // Wraps the descriptor in a `FileInputStream` with a 4096-byte buffer and ignores
            // `length` and `preferAnimation`, so the whole stream is decoded from its current
            // position.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], source);
        }
    }

    // ---- helpers ----

    /** A small PNG in the app's cache dir, as a picker or the cropper would leave one. */
    private static Uri png(String name) throws Exception {
        // Same name means same file: a second call with `picked.png` overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a 6 by 4 RGB image with AWT's `ImageIO`, which needs no Android decoder to
        // produce a real PNG.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(6, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Takes a photo through the chooser (200), as a camera answers: no data; the cropper (69) answers with a PNG. */
    private static void pickImage(Activity activity, View pickButton, float ratio) throws Exception {
        // The click must start the chooser first; `nextStarted` returns the most recent started
        // intent, which the result below is sent back to.
        pickButton.performClick();
        Intent chooser = nextStarted(activity);
        // A null data intent is how a camera answers, and it leads the app to start the cropper
        // rather than read a picked URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent crop = nextStarted(activity);
        // The cropper intent must name an input; only its output URI is used afterwards.
        assertNotNull(crop.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_INPUT_URI));
        Uri output = crop.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        // The old output file is removed first so the fresh PNG can be renamed into its place; the
        // assertion fails if the rename does not happen.
        new File(output.getPath()).delete();
        assertTrue(new File(png("picked.png").getPath()).renameTo(new File(output.getPath())));
        // The reply carries both the output URI and the aspect ratio under `Id.CropAspectRatio`;
        // the first test sends 1.5 and then expects the post to hold 3 by 2.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent()
                .putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, output).putExtra("Id.CropAspectRatio", ratio));
    }

    private static View popup() {
        // Idles 100 ms first so a popup opened by the previous click is actually shown before the
        // latest popup window is read.
        idleFor(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static SweetAlertDialog dialog() {
        // Casts to the nitro `SweetAlertDialog`, so a different latest dialog type ends in a
        // `ClassCastException`; null is returned when no dialog has been shown.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog has turned into a result with this title. */
    private static SweetAlertDialog dialogTitled(String title) throws InterruptedException {
        // Re-reads the latest dialog on every poll, because a progress dialog may be retitled or
        // replaced by a new one once the request answers.
        idleUntil(() -> dialog() != null && title.equals(dialog().getTitleText()));
        return dialog();
    }

    private static void confirm(SweetAlertDialog dialog) {
        // The button is found by the pedant library's id, which the nitro dialog's layout carries.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // One full second lets whatever the confirm button triggers (finishing, a follow-up
        // dialog, a request) run before the caller goes on.
        idleFor(1000);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth first in the manager's order, so the first match found is returned even when
        // several fragments of the type exist; null when none does.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment))
                return (T) fragment;
            // Only fragments with a host are searched for children; a detached fragment yields
            // null here instead of being descended into.
            T child = fragment.getHost() == null ? null : find(fragment.getChildFragmentManager(), type);
            if (child != null)
                return child;
        }
        return null;
    }

    private static <T extends Fragment> T find(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The post ids a list shows, in order. */
    private static List<String> posts(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // A list with no adapter yet yields an empty list; an adapter that is neither
        // `ItemAdapter` nor `JomlakAdapter` ends in a `ClassCastException`.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            Object item = adapter instanceof ItemAdapter ? ((ItemAdapter) adapter).getItem(i) : ((JomlakAdapter) adapter).getItem(i);
            // Rows that are not `Jomlak` objects are skipped, so the result holds only post ids.
            if (item instanceof Jomlak)
                ids.add(((Jomlak) item).getId());
        }
        return ids;
    }

    private static int count(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // Zero while the list has no adapter, so `idleUntil` polls can call this before the first
        // load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void scrollToEnd(RecyclerView list) {
        // With an empty adapter the position is -1; without an adapter this throws.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The extra 10000-pixel scroll pushes past the last row so the list's end-of-list paging
        // is triggered.
        list.scrollBy(0, 10000);
        idleFor(100);
    }

    /** A pull on the list's SwipeRefreshLayout, as the user's gesture ends. */
    private static void pullToRefresh(View root) throws Exception {
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeRefreshLayout);
        // `mListener` is the library's private listener field; reading it by reflection calls the
        // fragment's refresh handler directly, as the end of a drag would, without simulating the
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Opens a post row's menu and taps the item with this title. */
    private static void menu(RecyclerView list, String postId, String item) {
        // An id not shown gives -1, and then `findViewHolderForAdapterPosition` returns null and
        // the click below throws.
        int position = posts(list).indexOf(postId);
        list.scrollToPosition(position);
        idleFor(100);
        // Each row opens its own menu through its `ImMenu` view; the 100 ms idle before it lets
        // the scrolled row get bound.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ImMenu).performClick();
        idleFor(100);
        TextView title = findText(popup(), item);
        assertNotNull("menu item " + item, title);
        // The title text may not be clickable itself, so the walk climbs to the nearest ancestor
        // with a click listener; with none, it ends by casting a non-View parent and fails.
        View row = title;
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
        idleFor(100);
    }

    private static JSONArray feed(String me, String... params) throws Exception {
        // The first param names the backend method and the rest are its arguments, so `feed(me,
        // "getJomlaks", "Page", "1")` calls `backend.call("getJomlaks", me, "Page", "1")`; at
        // least one param is required.
        return backend.call(params[0], me, java.util.Arrays.copyOfRange(params, 1, params.length)).getJSONArray("Jomlaks");
    }

    /** The device's copy of the user's profile after the test changed it in the stand-in (rank, purchase). */
    private static JomlakActivity compose() {
        // Opens the composer the way a user does: `MainActivity` is launched, its compose button
        // starts an intent, and that intent is launched as a `JomlakActivity`.
        MainActivity main = launchMain();
        main.findViewById(R.id.ImCompose).performClick();
        return launch(JomlakActivity.class, nextStarted(main));
    }

    // ---- compose ----

    @Test
    public void subscriberSendsAPostWithHashtagsAnImageAndABorderAndFindsItFirstInTheNewFeed() throws Exception {
        // The older post belongs to someone else, so the new post being first in the newest feed
        // is not trivially true.
        String other = backend.addUser("09120000001", "Other", "other1");
        backend.addPost(other, "an older post");
        String me = signIn("09120000002", "Sara", "sara2");
        // 30 * 86400 seconds is 30 days. The grant comes before `signInAs` and before composing,
        // because without a subscription the border button shows a warning instead of the colour
        // popup, as the next test checks.
        backend.grantSubscription(me, 30 * 86400);
        signInAs(me);

        JomlakActivity composer = compose();
        ((EditText) composer.findViewById(R.id.EdJomlak)).setText("hello #sunny #day");
        pickImage(composer, composer.findViewById(R.id.ImImage), 1.5f);
        assertEquals(View.VISIBLE, composer.findViewById(R.id.LiImage).getVisibility());
        composer.findViewById(R.id.ImBorderColor).performClick();
        // The colour picker is a popup; `Done` must be pressed after choosing `Teal` for the
        // border to apply.
        View colours = popup();
        colours.findViewById(R.id.RimTeal).performClick();
        colours.findViewById(R.id.BtnDone).performClick();
        composer.findViewById(R.id.BtnSend).performClick();

        // Confirming the result dialog is what finishes the composer.
        confirm(dialogTitled("با موفقیت ارسال شد"));
        assertTrue(composer.isFinishing());
        // Reads the first item of page 1 sorted `NEWER` straight from `backend`, independent of
        // the UI.
        JSONObject post = feed(me, "getJomlaks", "Page", "1", "SortMode", "NEWER").getJSONObject(0);
        assertEquals("hello #sunny #day", post.getString("JOMLAK"));
        assertEquals(1, post.getJSONArray("IMAGE").length());
        assertEquals("Teal", post.getString("BORDER_COLOR"));
        assertEquals(3, post.getInt("IMAGE_RADIO_X"));
        assertEquals(2, post.getInt("IMAGE_RADIO_Y"));
        // The hashtag lookup takes the tag without its `#`.
        assertEquals(1, feed(me, "getJomlaksFromHashtag", "Page", "1", "Hashtag", "sunny").length());

        MainActivity main = launchMain();
        RecyclerView newFeed = find(main, NewestJomlaksFragment.class).getView().findViewById(R.id.RvJomlaks);
        // Fails only by timeout if the new post never becomes the first row.
        idleUntil(() -> !posts(newFeed).isEmpty() && posts(newFeed).get(0).equals(post.optString("_id")));
    }

    @Test
    public void composerRefusesAnEmptyPostKeepsTheDraftOnBackAndSendsTextWithoutAnImage() throws Exception {
        String me = signIn("09120000003", "Nima", "nima3");

        JomlakActivity composer = compose();
        composer.findViewById(R.id.BtnSend).performClick();
        idleFor(100);
        // An empty text is refused with a toast before any request.
        assertEquals("لطفا جملک را وارد نمایید !", ShadowToast.getTextOfLatestToast());
        ((EditText) composer.findViewById(R.id.EdJomlak)).setText("ab");
        composer.findViewById(R.id.BtnSend).performClick();
        idleFor(100);
        // Two characters are still refused, with a different toast.
        assertEquals("جملک خیلی کوتاهه !", ShadowToast.getTextOfLatestToast());
        // without a subscription the border colour offers the subscription instead
        composer.findViewById(R.id.ImBorderColor).performClick();
        // The border button checks the subscription first and shows a warning dialog when there is
        // none.
        assertEquals(cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE, dialog().getAlerType());

        ((EditText) composer.findViewById(R.id.EdJomlak)).setText("a draft to keep");
        // Leaving with text asks a question; confirming it saves the draft and closes the
        // composer.
        composer.onBackPressed();
        confirm(dialog());
        assertTrue(composer.isFinishing());

        JomlakActivity again = compose();
        // The next composer starts with the saved draft already in the box.
        assertEquals("a draft to keep", ((EditText) again.findViewById(R.id.EdJomlak)).getText().toString());
        again.findViewById(R.id.BtnSend).performClick();
        confirm(dialogTitled("با موفقیت ارسال شد"));
        // `getMoreMyJomlaks` lists only the signed-in user's posts, so the first entry is the one
        // just sent.
        JSONObject post = feed(me, "getMoreMyJomlaks", "Page", "1").getJSONObject(0);
        assertEquals("a draft to keep", post.getString("JOMLAK"));
        assertEquals(0, post.getJSONArray("IMAGE").length());
        // After a send, the `jomlak` preference of a fresh composer is empty, so the draft does
        // not come back.
        assertEquals("", compose().jomlakHelper.sharedPreferences.getString("jomlak", ""));
    }

    // ---- a post's menu ----

    @Test
    public void authorEditsAndDeletesTheirPostAndOthersReportShareAndCopyIt() throws Exception {
        String me = signIn("09120000004", "Mina", "mina4");
        String other = backend.addUser("09120000005", "Omid", "omid5");
        String theirs = backend.addPost(other, "their words");
        String mine = backend.addPost(me, "my first words #mine");
        MainActivity main = launchMain();
        RecyclerView list = find(main, NewestJomlaksFragment.class).getView().findViewById(R.id.RvJomlaks);
        // Both posts must be shown before menus are opened, because `menu` looks rows up by id.
        idleUntil(() -> posts(list).contains(theirs) && posts(list).contains(mine));

        // Only the author's own row offers edit; choosing it starts `EditJomlakActivity`.
        menu(list, mine, "ویرایش جملک");
        EditJomlakActivity editor = launch(EditJomlakActivity.class, nextStarted(main));
        EditText text = editor.findViewById(R.id.EdJomlak);
        // The editor loads the post's text asynchronously, so it is awaited before being replaced.
        idleUntil(() -> text.getText().toString().equals("my first words #mine"));
        text.setText("my edited words #mine #again");
        editor.findViewById(R.id.ImImage).performClick();
        // Answering the editor's chooser like a camera makes it start the cropper; the test checks
        // only that the cropper was started and sends no crop result.
        shadowOf(editor).receiveResult(nextStarted(editor), Activity.RESULT_OK, null); // a camera's answer
        assertNotNull(nextStarted(editor).getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_INPUT_URI));
        editor.findViewById(R.id.BtnSend).performClick();
        confirm(dialogTitled("با موفقیت بروز شد"));
        assertTrue(editor.isFinishing());
        assertEquals("my edited words #mine #again",
                backend.call("getJomlakDetails", me, "JomlakId", mine).getJSONObject("Jomlak").getString("JOMLAK"));

        menu(list, theirs, "گزارش محتوای نامناسب جملک");
        confirm(dialogTitled("با موفقیت ارسال شد"));
        // One report is recorded against the other user's post.
        assertEquals(1, backend.reportCount(theirs));

        menu(list, theirs, "کپی جملک");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("their words"));
        menu(list, theirs, "اشتراک گذاری جملک");
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing wraps a text intent in a chooser; the text sent contains the post's words.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("their words"));
        // someone else's post offers neither edit nor delete
        assertNull(findText(popup(), "حذف جملک"));
        assertNull(findText(popup(), "ویرایش جملک"));

        menu(list, mine, "حذف جملک");
        // Delete first asks for confirmation, then a result dialog follows; both are confirmed.
        confirm(dialog());
        confirm(dialogTitled("با موفقیت انجام شد"));
        assertFalse(posts(list).contains(mine));
        assertEquals(0, feed(me, "getMoreMyJomlaks", "Page", "1").length());
        // the deleted post's details end in the server's message, not in silence
        String[] answer = new String[1];
        // Asks for details of the deleted post directly; the reply must arrive as text, not as
        // JSON.
        main.jomlakManager.fetchJomlakDetails(mine, new NitroBase.ResponseListener() {
            @Override public void onTextResponse(String text) { answer[0] = text; }
            @Override public void onJsonResponse(JSONObject json) { answer[0] = "json"; }
        });
        idleUntil(() -> answer[0] != null);
        assertEquals("یافت نشد", answer[0]);
    }

    @Test
    public void staffFeatureUnfeatureAndDeleteSomeoneElsesPost() throws Exception {
        String admin = signIn("09120000006", "Admin", "admin6");
        // The rank is set after signing in, and `signInAs` runs again afterwards, before the main
        // screen is launched.
        backend.setRank(admin, "ADMIN");
        signInAs(admin);
        String writer = backend.addUser("09120000007", "Writer", "writer7");
        String post = backend.addPost(writer, "worth featuring");
        MainActivity main = launchMain();
        RecyclerView list = find(main, NewestJomlaksFragment.class).getView().findViewById(R.id.RvJomlaks);
        idleUntil(() -> posts(list).contains(post));

        menu(list, post, "انتقال جملک به برگزیده ها");
        confirm(dialogTitled("با موفقیت انجام شد"));
        assertTrue(backend.call("getJomlakDetails", admin, "JomlakId", post).getJSONObject("Jomlak").getBoolean("SELECTED"));
        // The featured mark is shown in the row itself, not only stored on the backend.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(posts(list).indexOf(post)).itemView
                .findViewById(R.id.ImSelected).getVisibility());
        menu(list, post, "حذف از برگزیده ها");
        confirm(dialogTitled("با موفقیت انجام شد"));
        assertFalse(backend.call("getJomlakDetails", admin, "JomlakId", post).getJSONObject("Jomlak").getBoolean("SELECTED"));

        menu(list, post, "حذف جملک");
        confirm(dialog());
        confirm(dialogTitled("با موفقیت انجام شد"));
        assertFalse(posts(list).contains(post));
        // Staff can delete a post they did not write; the writer's own list is then empty.
        assertEquals(0, feed(writer, "getMoreMyJomlaks", "Page", "1").length());
    }

    @Test
    public void aRejectedEditShowsTheServersMessageAndKeepsTheEditorOpen() throws Exception {
        String me = signIn("09120000008", "Reza", "reza8");
        String other = backend.addUser("09120000009", "Taha", "taha9");
        String theirs = backend.addPost(other, "not yours to edit");
        // The editor is opened directly on another user's post with only the `JomlakId` extra.
        EditJomlakActivity editor = launch(EditJomlakActivity.class, new Intent().putExtra("JomlakId", theirs));
        EditText text = editor.findViewById(R.id.EdJomlak);
        idleUntil(() -> text.getText().length() > 0);
        text.setText("changed by someone else");
        editor.findViewById(R.id.BtnSend).performClick();
        SweetAlertDialog failed = dialogTitled("با شکست مواجه شد");
        // The expected message is read from the same rejected `EditJomlak` call made through
        // `backend`, so the test does not hard-code the server's wording.
        assertEquals(backend.call("EditJomlak", me, "JomlakId", theirs, "Jomlak", "x").getString("Message"), failed.getContentText());
        confirm(failed);
        assertFalse(editor.isFinishing());
        // Neither the UI edit nor that direct call changed the stored text.
        assertEquals("not yours to edit",
                backend.call("getJomlakDetails", me, "JomlakId", theirs).getJSONObject("Jomlak").getString("JOMLAK"));
    }

    // ---- feeds ----

    @Test
    public void eachFeedPagesAndPullToRefreshShowsANewPostFirst() throws Exception {
        String me = signIn("09120000010", "Leila", "leila10");
        String poet = backend.addUser("09120000011", "Poet", "poet11");
        String admin = backend.addUser("09120000012", "Boss", "boss12");
        backend.setRank(admin, "ADMIN");
        // Following the poet, then liking and featuring every verse, puts all 12 verses into each
        // of the four feeds.
        backend.call("setFollowUser", me, "UserId", poet, "mFollow", "true");
        List<String> verses = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            String id = backend.addPost(poet, "verse " + i);
            backend.call("setLikeJomlak", me, "JomlakId", id, "myLike", "true");
            backend.call("SelectJomlak", admin, "JomlakId", id, "Selected", "true");
            verses.add(id);
        }
        MainActivity main = launchMain();
        ViewPager tabs = find(main, JomlakFragment.class).getView().findViewById(R.id.VpJomlak);
        // Listed in the order the pager's tabs are expected to hold them, since `tab` is used both
        // as the pager index and to pick the fragment type.
        List<Class<? extends Fragment>> feeds = java.util.Arrays.asList(FollowingJomlaksFragment.class, HotJomlaksFragment.class,
                SelectedJomlaksFragment.class, NewestJomlaksFragment.class);
        for (int tab = 0; tab < feeds.size(); tab++) {
            tabs.setCurrentItem(tab, false);
            idleFor(100);
            RecyclerView list = find(main, feeds.get(tab)).getView().findViewById(R.id.RvJomlaks);
            // At least 10 rows means the first page has loaded.
            idleUntil(() -> posts(list).size() >= 10);
            // A post added between the first and second page shifts the server's order; the
            // duplicate check at the end of the loop makes sure a verse that slides to the next
            // page is not shown twice.
            String late = backend.addPost(poet, "late verse " + tab);
            backend.call("setLikeJomlak", me, "JomlakId", late, "myLike", "true");
            backend.call("SelectJomlak", admin, "JomlakId", late, "Selected", "true");
            scrollToEnd(list);
            // Scrolling to the end loads the next page, after which all 12 verses must be present.
            idleUntil(() -> posts(list).containsAll(verses));
            assertEquals("tab " + tab, posts(list).size(), new java.util.HashSet<>(posts(list)).size());
        }

        View newFeed = find(main, NewestJomlaksFragment.class).getView();
        RecyclerView list = newFeed.findViewById(R.id.RvJomlaks);
        String fresh = backend.addPost(poet, "a fresh verse");
        // The refresh must put the post added after loading at the top.
        pullToRefresh(newFeed);
        idleUntil(() -> !posts(list).isEmpty() && posts(list).get(0).equals(fresh));

        list.scrollToPosition(0);
        idleFor(100);
        // Tapping the profile picture opens the author's photos rather than their profile.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.RimProfile).performClick();
        Intent photos = nextStarted(main);
        assertEquals(ShowUserProfilesProvider.class.getName(), photos.getComponent().getClassName());
        assertEquals(poet, photos.getStringExtra("UserId"));
    }

    @Test
    public void someonesPostsOnTheirProfileAndMineOnTheAccountTab() throws Exception {
        String me = signIn("09120000013", "Dara", "dara13");
        String author = backend.addUser("09120000014", "Author", "author14");
        List<String> theirs = new ArrayList<>();
        for (int i = 0; i < 11; i++)
            theirs.add(backend.addPost(author, "page line " + i));
        String mine = backend.addPost(me, "only mine");

        UserActivity profile = launch(UserActivity.class, new Intent().putExtra("UserId", author).putExtra("Name", "Author"));
        idleFor(300);
        RecyclerView list = find(profile, UserJomlaksFragment.class).getView().findViewById(R.id.RvJomlaks);
        idleUntil(() -> posts(list).size() >= 10);
        scrollToEnd(list);
        idleUntil(() -> posts(list).size() == 11);
        assertTrue(posts(list).containsAll(theirs));

        MainActivity main = launchMain();
        main.findViewById(R.id.ImTabAccount).performClick();
        idleFor(300);
        RecyclerView my = find(main, MyJomlaksFragment.class).getView().findViewById(R.id.RvJomlaks);
        // The account tab must show exactly the user's one post, none of the other author's 11.
        idleUntil(() -> posts(my).equals(java.util.Collections.singletonList(mine)));
    }

    @Test
    public void aHashtagInAPostOpensItsPageWhichListsThePostsWithThatTag() throws Exception {
        signIn("09120000015", "Sima", "sima15");
        String writer = backend.addUser("09120000016", "Rain", "rain16");
        // The third argument is the post's hashtag, given without `#`.
        String first = backend.addPost(writer, "drops #rain", "rain");
        backend.addPost(writer, "sunshine #sun", "sun");
        String second = backend.addPost(writer, "more #rain today", "rain");
        MainActivity main = launchMain();
        RecyclerView feed = find(main, NewestJomlaksFragment.class).getView().findViewById(R.id.RvJomlaks);
        idleUntil(() -> posts(feed).contains(second));
        idleFor(100);
        TextView text = feed.findViewHolderForAdapterPosition(posts(feed).indexOf(second)).itemView.findViewById(R.id.TvJomlak);
        // Link spans are applied after binding, so they are awaited before the first one is
        // clicked.
        idleUntil(() -> ((Spanned) text.getText()).getSpans(0, text.length(), ClickableLinkSpan.class).length > 0);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableLinkSpan.class)[0].onClick(text);

        Intent opened = nextStarted(main);
        assertEquals(HashtagActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("rain", opened.getStringExtra("Hashtag"));
        HashtagActivity page = launch(HashtagActivity.class, opened);
        RecyclerView list = page.findViewById(R.id.RvHashtags);
        // The page lists only posts tagged `rain`, newest first: `second`, then `first`; the `sun`
        // post is left out.
        idleUntil(() -> posts(list).equals(java.util.Arrays.asList(second, first)));
    }

    // ---- search, ranks ----

    private static int items(Fragment fragment, int listId) {
        // Null views are not handled; the fragment must have its view created.
        return count(fragment.getView(), listId);
    }

    @Test
    public void searchFindsUsersHashtagsAndPostsAndSearchesAgain() throws Exception {
        signIn("09120000017", "Hadi", "hadi17");
        String kiwi = backend.addUser("09120000018", "Kiwi Fan", "kiwifan18");
        String mango = backend.addUser("09120000019", "Mango Fan", "mangofan19");
        backend.addPost(kiwi, "green kiwi #kiwi", "kiwi");
        backend.addPost(mango, "sweet mango #mango", "mango");
        backend.addPost(mango, "ripe mango", "mango");
        MainActivity main = launchMain();
        main.findViewById(R.id.ImTabSearch).performClick();
        idleFor(100);
        EditText box = main.findViewById(ir.melverex.nitro.R.id.lib_search_text);

        box.setText("kiwi");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idleFor(100);
        // `kiwi` matches one user, one hashtag and one post, and all three result lists must reach
        // those counts.
        idleUntil(() -> items(find(main, SearchUsersFragment.class), R.id.RvUsers) == 1
                && items(find(main, SearchHashtagsFragment.class), R.id.RvHashtags) == 1
                && items(find(main, SearchJomlaksFragment.class), R.id.RvJomlaks) == 1);
        // the ranks page in FlSearch is hidden; the results over it are opaque and take the taps on their empty parts
        assertTrue(find(main, RanksFragment.class).isHidden());
        View results = find(main, SearchManagerFragment.class).getView();
        // An opaque background and a clickable root keep taps on the results' empty parts from
        // reaching the hidden ranks page below.
        assertEquals(android.graphics.PixelFormat.OPAQUE, results.getBackground().getOpacity());
        assertTrue(results.isClickable());

        box.setText("mango");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idleFor(100);
        // Both mango posts carry the same tag, so a second search shows two posts but one hashtag.
        idleUntil(() -> items(find(main, SearchUsersFragment.class), R.id.RvUsers) == 1
                && items(find(main, SearchHashtagsFragment.class), R.id.RvHashtags) == 1
                && items(find(main, SearchJomlaksFragment.class), R.id.RvJomlaks) == 2);
    }

    @Test
    public void theAcceptedAndNewUsersLists() throws Exception {
        signIn("09120000020", "Ali", "ali20");
        String staff = backend.addUser("09120000021", "Observer", "observer21");
        backend.setRank(staff, "OBSERVER");
        backend.addUser("09120000022", "Newest", "newest22");
        // Expected sizes are read from `backend` with no user before the UI loads, so the lists
        // must match whatever the backend holds.
        int accepted = backend.call("getAcceptedUsers", null).getJSONArray("Users").length();
        int newcomers = backend.call("getNewUsers", null).getJSONArray("Users").length();
        MainActivity main = launchMain();
        main.findViewById(R.id.ImTabSearch).performClick();
        idleFor(100);
        idleUntil(() -> items(find(main, AcceptedUsersFragment.class), R.id.RvUsers) == accepted
                && items(find(main, NewUsersFragment.class), R.id.RvUsers) == newcomers);
        // Two empty lists would also compare equal above, so at least one accepted user is
        // required.
        assertTrue(accepted >= 1);
        assertNotNull(findText(find(main, NewUsersFragment.class).getView(), "Newest"));
    }
}
