/*
 * Drives CommentActivity end to end against the backend set up by AppTest. Each test seeds users,
 * a post and comments through backend calls, then either signs a user in with me() or leaves the
 * screen to a guest. It opens the screen with open(), acts by clicking views, and checks both the
 * shown rows and what GetComment returns. All user helpers draw from one static phone counter, and
 * open() blocks until the post row and the first page are bound. Menu actions must go through
 * menu() before tap(), since tap() searches the content of the latest popup.
 */
package ir.melverex.jomlak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.melverex.jomlak.Join.AuthActivity;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Likes, and a post's comments screen (read, write, reply, edit, delete, like, copy). */
public class CommentJobsTest extends AppTest {

    /**
     * Static and never reset, so it is shared by every test in the run and by both user() and
     * me(); each call pre-increments it, so the third call yields suffix 0000003, and the %07d
     * padding keeps numbers eleven digits long up to 9,999,999 calls.
     */
    private static int phones;

    private static String user(String name) {
        // Creates the user on the backend without signing in, with the 0913 prefix so it never
        // matches a me() number; the lower-cased name is the third argument, so "Kian" becomes
        // "kian", the handle later expected after the @ in the reply bar.
        return backend.addUser("0913" + String.format("%07d", ++phones), name, name.toLowerCase());
    }

    private static String me(String name) throws Exception {
        // Signs the user in through AppTest and returns its id; the 0912 prefix keeps it apart
        // from user() numbers even when both share a counter value.
        return signIn("0912" + String.format("%07d", ++phones), name, name.toLowerCase());
    }

    private static String comment(String userId, String postId, String text) throws Exception {
        // Posts as the given user and returns the new comment's "_id", which tests reuse as the
        // reply target or as the CommentId for likes and deletes.
        return backend.call("SendComment", userId, "JomlakId", postId, "Comment", text).getString("_id");
    }

    /** The post's comments as the stand-in holds them, newest first. */
    private static JSONArray stored(String postId) throws Exception {
        // Reads with a null user id, so no viewer-specific fields are relied on here, and asks
        // only for page 1, so only the first page of stored comments is ever checked.
        return backend.call("GetComment", null, "JomlakId", postId, "Page", "1").getJSONArray("Comments");
    }

    /** Opens the post's comments screen and waits until the post and the first page are shown. */
    private static CommentActivity open(String postId, int comments) throws Exception {
        CommentActivity activity = launch(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("JomlakId", postId));
        // The count must match exactly: the post adapter holds one item and the comments adapter
        // holds exactly the expected first page, e.g. 10 when twelve comments exist.
        idleUntil(() -> activity.jomlakAdapter.getItemCount() == 1 && activity.commentsAdapter.getItemCount() == comments);
        // Gives the RecyclerView time to lay out its children, because row() and postRow() read
        // attached child views, not adapter data.
        idleFor(100);
        return activity;
    }

    private static RecyclerView list(CommentActivity activity) {
        return activity.findViewById(R.id.RlComments);
    }

    /** The shown comment row whose text is this text. */
    private static View row(CommentActivity activity, String text) {
        RecyclerView list = list(activity);
        // Only attached children are searched, so a comment scrolled off screen yields null just
        // like a removed one; tests use that null to show a row is gone.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView comment = list.getChildAt(i).findViewById(R.id.TvComment);
            // The null check skips children without a TvComment view, such as the post row at the
            // top of the same list.
            if (comment != null && comment.getText().toString().equals(text))
                return list.getChildAt(i);
        }
        return null;
    }

    /** Runs the main looper for a second of real time, for replies that change nothing on screen. */
    private static void settle() throws InterruptedException {
        // Waits on the wall clock, not on looper time, so replies coming back from other threads
        // get a full real second; it is used where a test asserts that nothing changed and so has
        // no condition to wait for.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static View postRow(CommentActivity activity) {
        // Child 0 is the post row only while the list is scrolled to the top, as it is right after
        // open().
        return list(activity).getChildAt(0);
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.TvLikeCount)).getText().toString();
    }

    private static String fa(int n) {
        // Counters are shown in Persian digits, so expected numbers are converted the same way;
        // fa(2) is what the like counter shows for two likes.
        return NitroBase.changeNumberEnToFa("" + n);
    }

    private static void send(CommentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.EdComment)).setText(text);
        activity.findViewById(R.id.ImSend).performClick();
    }

    /** Opens the row's menu and returns its content. */
    private static View menu(View row) {
        row.findViewById(R.id.ImMenu).performClick();
        // The popup is shown through the looper, so it only becomes the latest popup after this
        // idle; calling menu() twice returns the second popup's content.
        idleFor(100);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tap(View menu, String title) {
        // Menu titles are matched by their visible text; the click listener sits on an ancestor of
        // the title, so the loop walks up parents until it reaches the view that handles the
        // click.
        View item = findText(menu, title);
        while (!item.hasOnClickListeners())
            item = (View) item.getParent();
        item.performClick();
    }

    @Test
    public void aLikeRaisesTheServersCountAndAnUnlikeLowersIt() throws Exception {
        // The fan's like is seeded first so the count starts at 1; the test then proves that the
        // shown count follows the server's total (2) rather than just counting local clicks.
        String author = user("Ali"), fan = user("Mina");
        String post = backend.addPost(author, "first post");
        backend.call("setLikeJomlak", fan, "JomlakId", post, "myLike", "true");
        String me = me("Sara");
        CommentActivity activity = open(post, 0);
        View heart = postRow(activity).findViewById(R.id.LiLike);

        heart.performClick();
        idleUntil(() -> likes(postRow(activity)).equals(fa(2)));
        // Reads with the signed-in id so MyLike reflects this user's like, not the fan's.
        JSONObject held = backend.call("GetComment", me, "JomlakId", post, "Page", "1").getJSONObject("Jomlak");
        assertEquals(2, held.getInt("LIKE_COUNT"));
        assertTrue(held.getBoolean("MyLike"));

        // Clicking the same heart again toggles the like off, and the server total falls from 2
        // back to 1.
        heart.performClick();
        idleUntil(() -> likes(postRow(activity)).equals(fa(1)));
        assertEquals(1, backend.call("GetComment", me, "JomlakId", post, "Page", "1").getJSONObject("Jomlak").getInt("LIKE_COUNT"));
    }

    @Test
    public void opensAPostWithItsCommentsPageByPage() throws Exception {
        String author = user("Omid");
        String post = backend.addPost(author, "a post with many comments");
        // Twelve comments exceed the first page of 10, so the second request is needed to see the
        // oldest ones.
        for (int i = 1; i <= 12; i++)
            comment(author, post, "note " + i);
        CommentActivity activity = open(post, 10);
        // Newest first: "note 12" was sent last, so it is at index 0.
        assertEquals("note 12", activity.commentsAdapter.getComment(0).getText());
        assertNotNull(findText(postRow(activity), "a post with many comments"));

        // Scrolling near the end of the first page makes the screen fetch page 2, which appends
        // the remaining two, so "note 1" lands at index 11.
        list(activity).scrollToPosition(10);
        idleUntil(() -> activity.commentsAdapter.getItemCount() == 12);
        assertEquals("note 1", activity.commentsAdapter.getComment(11).getText());
    }

    @Test
    public void aWrittenCommentAppearsOnTopAndInTheStandIn() throws Exception {
        String author = user("Reza");
        String post = backend.addPost(author, "say something");
        comment(author, post, "older");
        String me = me("Nika");
        CommentActivity activity = open(post, 1);

        send(activity, "hello there");
        // The sent comment is only counted after the backend replies; the following idle lets the
        // new row be laid out so row() can find it.
        idleUntil(() -> activity.commentsAdapter.getItemCount() == 2);
        idleFor(100);
        assertEquals("hello there", activity.commentsAdapter.getComment(0).getText());
        assertNotNull(row(activity, "hello there"));
        JSONObject top = stored(post).getJSONObject(0);
        assertEquals("hello there", top.getString("COMMENT"));
        // The stored comment carries the signed-in user's id, so it was sent as the current user,
        // not as the post's author.
        assertEquals(me, top.getString("CLIENT_ID"));
    }

    @Test
    public void aReplyShowsWhomItAnswers() throws Exception {
        String author = user("Kian");
        String post = backend.addPost(author, "ask me");
        String target = comment(author, post, "any questions?");
        me("Lale");
        CommentActivity activity = open(post, 1);

        // Pressing reply on a row fills the reply bar with the target author's handle; the bar
        // text is checked before sending, so the mode is set by this click alone.
        row(activity, "any questions?").findViewById(R.id.LiReply).performClick();
        TextView bar = activity.findViewById(R.id.ElReply).findViewById(R.id.TvReply);
        assertEquals("پاسخ به kian@", bar.getText().toString());
        send(activity, "yes, one");
        idleUntil(() -> activity.commentsAdapter.getItemCount() == 2);
        idleFor(100);
        View reply = row(activity, "yes, one");
        assertEquals("در پاسخ به kian@ : ", ((TextView) reply.findViewById(R.id.TvReply)).getText().toString());
        JSONObject held = stored(post).getJSONObject(0);
        // The backend marks the sent comment as a reply and keeps the id returned by comment(),
        // which links it to the answered comment.
        assertEquals("REPLY_COMMENT", held.getString("ACTION_TYPE"));
        assertEquals(target, held.getString("REPLY_COMMENT_ID"));
    }

    @Test
    public void anEditReplacesTheText() throws Exception {
        String author = user("Babak");
        String post = backend.addPost(author, "edit here");
        // Signing in before seeding makes the comment this user's own, which is what makes the
        // edit item appear in its menu.
        String me = me("Dina");
        comment(me, post, "tpyo");
        CommentActivity activity = open(post, 1);

        tap(menu(row(activity, "tpyo")), "ویرایش کامنت");
        EditText input = activity.findViewById(R.id.EdComment);
        // Choosing edit copies the current text into the input, so the next send replaces this
        // comment instead of adding a new one.
        assertEquals("tpyo", input.getText().toString());
        send(activity, "typo fixed");
        idleUntil(() -> row(activity, "typo fixed") != null);
        // The edited text is stored at index 0 with no second comment seeded, so the edit changed
        // the one comment in place.
        assertEquals("typo fixed", stored(post).getJSONObject(0).getString("COMMENT"));
    }

    @Test
    public void aDeleteOnOnesPostRemovesTheRow() throws Exception {
        String me = me("Hoda");
        // The post belongs to the signed-in user, which is why the menu offers delete on another
        // user's comment here.
        String post = backend.addPost(me, "my post");
        String other = user("Pari");
        comment(other, post, "rude words");
        comment(other, post, "kind words");
        CommentActivity activity = open(post, 2);

        tap(menu(row(activity, "rude words")), "حذف کامنت");
        idleUntil(() -> activity.commentsAdapter.getItemCount() == 1);
        idleFor(100);
        assertNull(row(activity, "rude words"));
        assertNotNull(row(activity, "kind words"));
        // The backend keeps only one comment after a delete by the post's owner, unlike the staff
        // delete further down, which leaves the comment stored.
        assertEquals(1, stored(post).length());
    }

    @Test
    public void aCommentLikeShowsTheServersCount() throws Exception {
        String author = user("Saeed"), fan = user("Tara");
        String post = backend.addPost(author, "like my comment");
        String id = comment(author, post, "likeable");
        // One like from another user is seeded, so the click must raise the shown count from 1 to
        // 2, taken from the server's total.
        backend.call("setLikeComment", fan, "CommentId", id, "myLike", "true");
        me("Yas");
        CommentActivity activity = open(post, 1);

        row(activity, "likeable").findViewById(R.id.ImLike).performClick();
        idleUntil(() -> likes(row(activity, "likeable")).equals(fa(2)));
        assertEquals(2, stored(post).getJSONObject(0).getInt("LIKE_COUNT"));
    }

    @Test
    public void copyPutsNameAndTextOnTheClipboard() throws Exception {
        String author = user("Arash");
        String post = backend.addPost(author, "quote me");
        comment(author, post, "worth quoting");
        CommentActivity activity = open(post, 1);

        tap(menu(row(activity, "worth quoting")), "کپی کامنت");
        // The short idle lets the toast, which is posted through the looper, become the latest
        // one.
        idleFor(10);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the author's display name, a space, a colon, a space and a line break
        // before the text; it uses the name, not the lower-case handle.
        assertEquals("Arash : \nworth quoting", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("کامنت در کلیپبورد کپی شد!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestsGetTheSignInPromptAndAnEmptyCommentIsRefused() throws Exception {
        String author = user("Nima");
        String post = backend.addPost(author, "guests welcome");
        comment(author, post, "hi guests");
        // No sign-in precedes this open, so every action here goes through the guest path.
        CommentActivity guest = open(post, 1);

        postRow(guest).findViewById(R.id.LiLike).performClick();
        // A guest's like is not sent; it shows a sign-in prompt, whose confirm button starts
        // AuthActivity.
        SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(AuthActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
        send(guest, "let me in");
        // Sending as a guest opens a new dialog, not the earlier prompt again.
        assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());

        me("Shirin");
        CommentActivity member = open(post, 1);
        // Text made only of spaces is refused with a toast, so the text is trimmed before the
        // empty check, and the comment count stays at 1.
        send(member, "   ");
        idleFor(10);
        assertEquals("لطفا کامنت را وارد نمایید!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, member.commentsAdapter.getItemCount());
    }

    @Test
    public void theMenuOffersEditOnlyOnOnesOwnCommentAndDeleteToStaff() throws Exception {
        String author = user("Farid"), other = user("Golnar");
        String post = backend.addPost(author, "moderate me");
        comment(other, post, "spam spam");
        String me = me("Jila");
        comment(me, post, "mine");
        CommentActivity activity = open(post, 2);

        View others = menu(row(activity, "spam spam"));
        assertNotNull(findText(others, "کپی کامنت"));
        // A plain member sees copy on someone else's comment but no delete, because neither the
        // comment nor the post is theirs.
        assertNull(findText(others, "حذف کامنت"));
        View mine = menu(row(activity, "mine"));
        assertNotNull(findText(mine, "حذف کامنت"));
        assertNotNull(findText(mine, "ویرایش کامنت"));

        // Raising the rank and signing in again changes which menu items appear without reopening
        // the screen; menu items are decided each time a menu opens.
        backend.setRank(me, "OBSERVER");
        signInAs(me);
        View staff = menu(row(activity, "spam spam"));
        // Staff get delete on others' comments but never edit, since editing is kept to a
        // comment's own author.
        assertNull(findText(staff, "ویرایش کامنت"));
        tap(staff, "حذف کامنت");
        idleUntil(() -> activity.commentsAdapter.getItemCount() == 1);
        // A staff delete leaves the comment stored with DELETED_BY_ADMIN set; "spam spam" is
        // older, so it sits at index 1, while the screen drops it to one row.
        assertTrue(stored(post).getJSONObject(1).getBoolean("DELETED_BY_ADMIN"));

        // a row that showed the deleted comment, bound again to "mine", shows its like count
        CommentActivity again = open(post, 2);
        // A single holder is bound first to position 1 and then to position 0, as a recycled row
        // would be; the binder must set the like count visible again for a normal comment, or the
        // state from the previous bind would stay.
        RecyclerView.ViewHolder recycled = again.commentsAdapter.onCreateViewHolder(list(again), 0);
        again.commentsAdapter.onBindViewHolder(recycled, 1);
        again.commentsAdapter.onBindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.TvLikeCount).getVisibility());
    }

    @Test
    public void aDoubleTapOnTheTextOnlyLikes() throws Exception {
        String author = user("Zohre");
        String post = backend.addPost(author, "tap tap");
        String me = me("Behnaz");
        CommentActivity activity = open(post, 0);
        View text = postRow(activity).findViewById(R.id.TvJomlak);

        // Two quick clicks on the post text count as a double tap and like the post once.
        text.performClick();
        text.performClick();
        idleUntil(() -> likes(postRow(activity)).equals(fa(1)));
        // The pause puts the second pair of clicks apart from the first, so they are read as a new
        // double tap, not as more taps in the same run.
        idleFor(500);
        text.performClick();
        text.performClick();
        settle();
        // The second double tap leaves both the count and the server's MyLike as they were, so a
        // double tap only likes and never unlikes.
        assertEquals(fa(1), likes(postRow(activity)));
        assertTrue(backend.call("GetComment", me, "JomlakId", post, "Page", "1").getJSONObject("Jomlak").getBoolean("MyLike"));
    }

    @Test
    public void aRefusedEditOrLikeLeavesTheScreenAsItWas() throws Exception {
        String author = user("Hamed");
        String post = backend.addPost(author, "soon gone");
        String me = me("Mahsa");
        String id = comment(me, post, "keep me");
        backend.call("setLikeComment", author, "CommentId", id, "myLike", "true");
        CommentActivity activity = open(post, 1);
        // The comment is deleted on the backend after the screen has loaded it, so the row is
        // still shown but the edit and the like that follow are refused.
        backend.call("DeleteComment", me, "CommentId", id, "ClientDelete", "true");

        tap(menu(row(activity, "keep me")), "ویرایش کامنت");
        send(activity, "changed");
        row(activity, "keep me").findViewById(R.id.ImLike).performClick();
        settle();
        assertNotNull(row(activity, "keep me"));
        assertFalse(activity.commentsAdapter.getComment(0).getText().equals("changed"));
        // The count stays at the author's single like and the text is unchanged, so a refused
        // reply leaves the shown row as it was.
        assertEquals(fa(1), likes(row(activity, "keep me")));
    }
}
