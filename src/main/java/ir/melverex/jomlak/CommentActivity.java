package ir.melverex.jomlak;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jintin.mixadapter.MixAdapter;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.adapter.CommentAdapter;
import ir.melverex.jomlak.adapter.JomlakAdapter;
import ir.melverex.jomlak.model.Comment;
import ir.melverex.nitro.Library.Expandablelayout.ExpandableLayout;
import ir.melverex.nitro.Library.ProgressLayout.ProgressLinearLayout;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>CommentActivity Class</h1>
 *
 * The CommentActivity Class represents the Activity that shows a jomlak and its comments list.
 * It also has the feature to send, edit or reply comments.
 */
public class CommentActivity extends NitroActivity {
    
    /**
     * isEditing is checked before isReplying here and in SendClickListener, so edit mode wins when
     * both flags are set.
     */
    private ExpandableLayout replyLayout;
    private ImageView homeButton;
    private TextView replyText;
    private RecyclerView commentList;
    
    SwipeRefreshLayout swipeRefreshLayout;
    private ProgressLinearLayout progressLayout;
    private ImageView cancelReplyButton;
    EditText commentInput;
    ImageView sendButton;
    JomlakAdapter jomlakAdapter;
    CommentAdapter commentsAdapter;
    String jomlakId;
    /**
     * Set by CommentItemListener.onReplyClick and used as the reply target. Cancelling a reply
     * does not reset it.
     */
    String replyCommentId = "";
    Boolean isReplying = false;
    Boolean isEditing = false;
    Comment editingComment = new Comment();
    /**
     * Does nothing until CommentItemListener.onEdit installs the adapter's callback.
     * EditCommentCallback forwards the edit result here.
     */
    CommentAdapter.TextCallback editListener = text -> {
    
    };
    JomlakManager appHelper;
    MixAdapter<RecyclerView.ViewHolder> mixAdapter;
    String replyUserName;
    
    /**
     * this function initialize helper classes that is used in this activity.
     * In this function Run Mode is detected and
     * if in release mode we set a crash handler.
     * This function also gets JomlakId from intent extras and finishes the activity if there are none.
     */
    @Override
    public void initHelpers() {
        appHelper = new JomlakManager(this);
        // The crash handler is installed only in release run mode; other modes keep the default
        // handler.
        if (appHelper.RunModeIsRelease())
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            jomlakId = extra.getString("JomlakId");
        } else {
            finish();
        }
    }
    
    /**
     * this function finds all ui views of the activity page.
     */
    @Override
    public void initUi() {
        replyLayout = findViewById(R.id.ElReply);
        commentList = findViewById(R.id.RlComments);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        progressLayout = findViewById(R.id.PLiComments);
        cancelReplyButton = findViewById(R.id.ImCancelReply);
        commentInput = findViewById(R.id.EdComment);
        replyText = findViewById(R.id.TvReply);
        sendButton = findViewById(R.id.ImSend);
        homeButton = findViewById(R.id.ImHome);
    }
    
    /**
     * this function sets needed configurations for nitro classes.
     * in `CommentActivity` there is no special configuration, so it is just empty.
     */
    @Override
    public void configEngine() {
        
    }
    
    /**
     * this function returns the layout resource of the activity page.
     */
    @Override
    public int getActivityRes() {
        return R.layout.activity_comment;
    }
    
    /**
     * this function sets the max ems of commentInput.
     * in this function we set the needed adapters to comment recycler.
     * this function uses a PagingHelper class that loads pages of comments,
     * clearing the adapters and loading the jomlak itself on the first page.
     * this also sets a text watcher to commentInput that is
     * responsible for changing the sendButton Color.
     * this function also sets a click listener for sendButton
     * and a click listener for home icon that finishes the activity.
     */
    @Override
    public void OnActivityReady() {

        // This is the same value SendClickListener uses as the maximum comment length in
        // characters.
        commentInput.setMaxEms(appHelper.getJomlakLengthLimit());
        jomlakAdapter = new JomlakAdapter(appHelper, new JomlakListener(this));

        commentsAdapter = new CommentAdapter(appHelper, new CommentItemListener(this));
        mixAdapter = new MixAdapter<>();
        mixAdapter.addAdapter(jomlakAdapter);
        mixAdapter.addAdapter(commentsAdapter);

        commentList.setAdapter(mixAdapter);

        new PagingHelper(this, commentList, swipeRefreshLayout, new PagingHelper.PagingCallback() {
            @Override
            public void onPageChanged(int page) {
                // Page 1 is a fresh load, so both adapters are emptied. CommentsLoadCallback then
                // adds the jomlak again for this page.
                if (page == 1) {
                    jomlakAdapter.clearItems();
                    commentsAdapter.clear();
                    mixAdapter.notifyDataSetChanged();
                }
                // CommentsLoadCallback turns this off on either a text or a JSON response.
                swipeRefreshLayout.setRefreshing(true);
                appHelper.fetchComments(jomlakId, page, new CommentsLoadCallback(CommentActivity.this, page));
            }

            @Override
            public void onRefresh() {

            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // Whitespace-only input counts as empty, matching the trim check in
                // SendClickListener.
                if (str.isEmpty() || str.trim().length() <= 0) {
                    appHelper.setTintWithIconColor(sendButton);
                } else {
                    appHelper.setTintWithColorAccent(sendButton);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // Sets the tint for the empty input, because the watcher only runs after the first change.
        appHelper.setTintWithIconColor(sendButton);
        sendButton.setOnClickListener(new SendClickListener(this));
        homeButton.setOnClickListener(v -> finish());
    }
    
    /**
     * this function add a comment to comment list.
     * it parses the received json into a comment object
     * and then inserts it into commentsAdapter.
     *
     * @param ind  position that the comment is inserted at.
     * @param json received json from server that is a single comment data.
     * @throws JSONException declared for callers; parsing errors are reported here.
     */
    final void addComment(int ind, JSONObject json) throws JSONException {
        
        // Leaves the empty or error state before inserting, so the first comment added becomes
        // visible.
        if (progressLayout.isEmpty() || progressLayout.isError()) {
            progressLayout.showContent();
        }
        
        // JSON errors from parsing are reported here and do not reach the caller.
        try {
            Comment comment = new Comment().parse(json);
            commentsAdapter.insertComment(comment, ind);
            mixAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            appHelper.ErrorHandler("CommentActivity , addComment", e.toString());
            e.printStackTrace();
        }
        
    }
    
    /**
     * this function is responsible to show the right content
     * for the reply layout.
     * it can hide,showReplyUser,showEditMode.
     */
    final void updateReplyState() {
        // Edit mode fills the input with the comment's text, keeps the reply bar collapsed and
        // shows the check icon.
        if (isEditing) {
            if (!editingComment.getText().isEmpty())
                commentInput.setText(editingComment.getText());
            replyLayout.setExpanded(false, true);
            cancelReplyButton.setOnClickListener(null);
            cancelReplyButton.setClickable(false);
            sendButton.setImageResource(R.drawable.ic_check);
        } else if (isReplying) {
            replyLayout.setExpanded(true, true);
            replyText.setText("پاسخ به " + replyUserName + "@");
            // Cancelling a reply falls through to the last branch, which also clears the input.
            cancelReplyButton.setOnClickListener(v -> {
                isReplying = false;
                updateReplyState();
            });
            cancelReplyButton.setClickable(true);
            sendButton.setImageResource(R.drawable.ic_send_lineal_3);
        } else {
            replyLayout.setExpanded(false, true);
            // Leaving edit or reply mode discards whatever was typed.
            commentInput.setText("");
            cancelReplyButton.setOnClickListener(null);
            cancelReplyButton.setClickable(false);
            sendButton.setImageResource(R.drawable.ic_send_lineal_3);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves reply mode, then edit mode, and closes the activity only when neither
        // is active.
        if (isReplying) {
            isReplying = false;
            updateReplyState();
        } else if (isEditing) {
            isEditing = false;
            updateReplyState();
        } else
            super.onBackPressed();
    }
    
}
