/*
 * Connects PagingHelper to the newest feed. PagingHelper calls onRefresh and onPageChanged. A page
 * change clears the list for page 1, turns on the spinner and sends fetchJomlaks with the
 * fragment's current cursor, and the reply goes to NewestJomlaksResponseCallback.
 */
package ir.melverex.jomlak.feed;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONException;

/**
 * Paging callback for NewestJomlaksFragment. Each page is requested with SortMode.NEWER.
 */
final class NewestLoaderCallback implements PagingHelper.PagingCallback {
    /**
     * Owning fragment. NewestScrollListener reaches the fab through it as outer.outer.
     */
    final NewestJomlaksFragment outer;

    NewestLoaderCallback(NewestJomlaksFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onRefresh() {
        // Every refresh creates a new NewestScrollListener for recyclerView.
        outer.recyclerView.addOnScrollListener(new NewestScrollListener(this));
    }

    @Override
    public void onPageChanged(final int page) {
        try {
            // Page 1 starts over: any existing items are cleared before the request.
            if (page == 1 && outer.adapter.getItemCount() > 0) {
                outer.adapter.clear();
                outer.fab.hide();
            }
            // The spinner is switched off again by the response callback or by the catch below.
            outer.swipeRefresh.setRefreshing(true);
            // The cursor is the fragment's lastJomlakId and lastJomlakTime as last written; it is not
            // reset here.
            outer.helper.fetchJomlaks(page, JomlakManager.SortMode.NEWER, outer.lastJomlakId, outer.lastJomlakTime, new NewestJomlaksResponseCallback(outer, page));
        } catch (JSONException e) {
            // Only a JSONException from building the request is caught. It is logged and passed to
            // ErrorHandler.
            outer.swipeRefresh.setRefreshing(false);
            e.printStackTrace();
            outer.helper.ErrorHandler(
                    "FrNewJomlaks , getJomlaks ", e.toString());
        }
        // Runs for page 1 whether or not the request was sent.
        if (page == 1) outer.fab.hide();

    }
}
