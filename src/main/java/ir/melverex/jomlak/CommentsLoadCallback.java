package ir.melverex.jomlak;

import ir.melverex.jomlak.model.Jomlak;
import ir.melverex.nitro.NitroBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>CommentsLoadCallback Class</h1>
 *
 * The CommentsLoadCallback Class is a ResponseListener to
 * happen on CommentActivity after
 * loading a page of comments, that adds them to the adapters.
 */
final class CommentsLoadCallback implements NitroBase.ResponseListener {
    
    /**
     * the CommentActivity that receives the comments.
     */
    private CommentActivity activity;
    /**
     * this is int that identify page number to be loaded as comments json.
     */
    private int page;
    
    /**
     * this is the constructor that
     * receives the activity
     * and a page int saved in `page` .
     *
     * @param activity activity context that used here.
     * @param page     page that should be loaded
     */
    CommentsLoadCallback(CommentActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }
    
    /**
     * this stops the refreshing indicator when a text response is received.
     */
    @Override
    public final void onTextResponse(String msg) {
        // A text response only stops the spinner; no items are added.
        activity.swipeRefreshLayout.setRefreshing(false);
    }
    
    /**
     * this overrides a function from a callback,
     * adds the jomlak on the first page
     * and sends received json of comments to `addComment` function of activity.
     */
    @Override
    public final void onJsonResponse(JSONObject res) {
        activity.swipeRefreshLayout.setRefreshing(false);
        try {
            // Comments is read before the jomlak, so a response without it adds nothing, not even
            // the jomlak.
            JSONArray comments = res.getJSONArray("Comments");
            // Only page 1 adds the jomlak, after onPageChanged has cleared both adapters.
            if (page == 1) {
                JSONObject jsonObject = res.getJSONObject("Jomlak");
                Jomlak jomlak = new Jomlak().parse(jsonObject);
                activity.jomlakAdapter.addItem(jomlak);
                activity.mixAdapter.notifyDataSetChanged();
            }
            for (int i = 0; i < comments.length(); i++) {
                // Each comment is appended at the current end, so order is kept across pages.
                activity.addComment(activity.commentsAdapter.getItemCount(), comments.getJSONObject(i));
            }
        } catch (JSONException e) {
            // An entry that is not an object stops the rest of this page. Entries already added
            // stay.
            e.printStackTrace();
            activity.appHelper.ErrorHandler("CommentActivity , getCommentsAsShopKeeper , getJSONArray", e.toString());
        }
    }
}
