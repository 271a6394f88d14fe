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
import ir.melverex.jomlak.feed.FriendJomlaksFragment;
import ir.melverex.jomlak.feed.JomlaksFragment;
import ir.melverex.jomlak.feed.NewJomlaksFragment;
import ir.melverex.jomlak.feed.PlainJomlaksFragment;
import ir.melverex.jomlak.fragments.JomlakFragment;
import ir.melverex.jomlak.fragments2.AcceptedUsersFragment;
import ir.melverex.jomlak.fragments2.NewUsersFragment;
import ir.melverex.jomlak.fragments2.SearchHashtagsFragment;
import ir.melverex.jomlak.fragments2.SearchJomlaksFragment;
import ir.melverex.jomlak.fragments2.SearchUsersFragment;
import ir.melverex.jomlak.model.Jomlak;
import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.User.UserJomlaksFragment;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], source);
        }
    }

    // ---- helpers ----

    /** A small PNG in the app's cache dir, as a picker or the cropper would leave one. */
    private static Uri png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(6, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Picks an image through the chooser (200) and the cropper (69), answering both with a PNG. */
    private static void pickImage(Activity activity, View pickButton, float ratio) throws Exception {
        pickButton.performClick();
        Intent chooser = nextStarted(activity);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(png("picked.png")));
        Intent crop = nextStarted(activity);
        Uri output = crop.getParcelableExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI);
        new File(output.getPath()).delete();
        assertTrue(new File(png("picked.png").getPath()).renameTo(new File(output.getPath())));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent()
                .putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, output).putExtra("Id.CropAspectRatio", ratio));
    }

    private static View popup() {
        idleFor(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static SweetAlertDialog dialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog has turned into a result with this title. */
    private static SweetAlertDialog dialogTitled(String title) throws InterruptedException {
        idleUntil(() -> dialog() != null && title.equals(dialog().getTitleText()));
        return dialog();
    }

    private static void confirm(SweetAlertDialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idleFor(1000);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment))
                return (T) fragment;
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
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getItem(i) instanceof Jomlak)
                ids.add(((Jomlak) adapter.getItem(i)).getId());
        return ids;
    }

    private static int count(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void waitForCount(View root, int listId, int count) throws InterruptedException {
        idleUntil(() -> count(root, listId) == count);
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 10000);
        idleFor(100);
    }

    /** A pull on the list's SwipeRefreshLayout, as the user's gesture ends. */
    private static void pullToRefresh(View root) throws Exception {
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Opens a post row's menu and taps the item with this title. */
    private static void menu(RecyclerView list, String postId, String item) {
        int position = -1;
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getItem(i) instanceof Jomlak && ((Jomlak) adapter.getItem(i)).getId().equals(postId))
                position = i;
        list.scrollToPosition(position);
        idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ImMenu).performClick();
        idleFor(100);
        TextView title = findText(popup(), item);
        assertNotNull("menu item " + item, title);
        View row = title;
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
        idleFor(100);
    }

    private static JSONArray feed(String me, String... params) throws Exception {
        return backend.call(params[0], me, java.util.Arrays.copyOfRange(params, 1, params.length)).getJSONArray("Jomlaks");
    }

    /** The device's copy of the user's profile after the test changed it in the stand-in (rank, purchase). */
    private static void signedInAgain(String userId) throws Exception {
        new JomlakManager(RuntimeEnvironment.getApplication()).handleServerResponse(
                new JSONObject().put("MyUser", backend.user(userId, false)));
    }

    private static JomlakActivity compose() {
        MainActivity main = launchMain();
        main.findViewById(R.id.ImCompose).performClick();
        return launch(JomlakActivity.class, nextStarted(main));
    }

    // ---- compose ----

    @Test
    public void subscriberSendsAPostWithHashtagsAnImageAndABorderAndFindsItFirstInTheNewFeed() throws Exception {
        String other = backend.addUser("09120000001", "Other", "other1");
        backend.addPost(other, "an older post");
        String me = signIn("09120000002", "Sara", "sara2");
        backend.grantSubscription(me, 30 * 86400);
        signedInAgain(me);

        JomlakActivity composer = compose();
        ((EditText) composer.findViewById(R.id.EdJomlak)).setText("hello #sunny #day");
        pickImage(composer, composer.findViewById(R.id.ImImage), 1.5f);
        assertEquals(View.VISIBLE, composer.findViewById(R.id.LiImage).getVisibility());
        composer.findViewById(R.id.ImBorderColor).performClick();
        View colours = popup();
        colours.findViewById(R.id.RimTeal).performClick();
        colours.findViewById(R.id.BtnDone).performClick();
        composer.findViewById(R.id.BtnSend).performClick();

        confirm(dialogTitled("با موفقیت ارسال شد"));
        assertTrue(composer.isFinishing());
        JSONObject post = feed(me, "getJomlaks", "Page", "1", "SortMode", "NEWER").getJSONObject(0);
        assertEquals("hello #sunny #day", post.getString("JOMLAK"));
        assertEquals(1, post.getJSONArray("IMAGE").length());
        assertEquals("Teal", post.getString("BORDER_COLOR"));
        assertEquals(3, post.getInt("IMAGE_RADIO_X"));
        assertEquals(2, post.getInt("IMAGE_RADIO_Y"));
        assertEquals(1, feed(me, "getJomlaksFromHashtag", "Page", "1", "Hashtag", "sunny").length());

        MainActivity main = launchMain();
        View newFeed = find(main, PlainJomlaksFragment.class).getView();
        waitForCount(newFeed, R.id.RvJomlaks, 2);
        assertEquals(post.getString("_id"), posts(newFeed.findViewById(R.id.RvJomlaks)).get(0));
    }

    @Test
    public void composerRefusesAnEmptyPostKeepsTheDraftOnBackAndSendsTextWithoutAnImage() throws Exception {
        String me = signIn("09120000003", "Nima", "nima3");

        JomlakActivity composer = compose();
        composer.findViewById(R.id.BtnSend).performClick();
        idleFor(100);
        assertEquals("لطفا جملک را وارد نمایید !", ShadowToast.getTextOfLatestToast());
        ((EditText) composer.findViewById(R.id.EdJomlak)).setText("ab");
        composer.findViewById(R.id.BtnSend).performClick();
        idleFor(100);
        assertEquals("جملک خیلی کوتاهه !", ShadowToast.getTextOfLatestToast());
        // without a subscription the border colour offers the subscription instead
        composer.findViewById(R.id.ImBorderColor).performClick();
        assertEquals(cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE, dialog().getAlerType());

        ((EditText) composer.findViewById(R.id.EdJomlak)).setText("a draft to keep");
        composer.onBackPressed();
        confirm(dialog());
        assertTrue(composer.isFinishing());

        JomlakActivity again = compose();
        assertEquals("a draft to keep", ((EditText) again.findViewById(R.id.EdJomlak)).getText().toString());
        again.findViewById(R.id.BtnSend).performClick();
        confirm(dialogTitled("با موفقیت ارسال شد"));
        JSONObject post = feed(me, "getMoreMyJomlaks", "Page", "1").getJSONObject(0);
        assertEquals("a draft to keep", post.getString("JOMLAK"));
        assertEquals(0, post.getJSONArray("IMAGE").length());
        assertEquals("", compose().jomlakHelper.sharedPreferences.getString("jomlak", ""));
    }
}
