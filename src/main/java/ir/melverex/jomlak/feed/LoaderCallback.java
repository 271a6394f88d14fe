/*
 * Paging callback that loads the following feed one page at a time from the fragment reached
 * through LoaderRunnable. For each page it clears the list on page 1, shows the spinner and hands
 * the reply to a JomlaksResponseCallback for that page.
 */
package ir.melverex.jomlak.feed;

import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONException;

final class LoaderCallback implements PagingHelper.PagingCallback {
    final LoaderRunnable outer;

    LoaderCallback(LoaderRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onRefresh() {
        // Attaches the scroll listener that shows or hides the fab by scroll direction.
        outer.outer.recyclerView.addOnScrollListener(new ScrollListener(this));
    }

    @Override
    public void onPageChanged(final int page) {
        try {
            // Page 1 is a fresh load, so existing rows and the fab go first; an empty adapter
            // skips the clear.
            if (page == 1 && outer.outer.adapter.getItemCount() > 0) {
                outer.outer.adapter.clear();
                outer.outer.fab.hide();
            }
            outer.outer.swipeRefresh.setRefreshing(true);
            // The cursor is the fragment's lastJomlakId and lastJomlakTime as last written; it is not
            // reset here.
            outer.outer.helper.fetchFollowingJomlaks(page, outer.outer.lastJomlakId, outer.outer.lastJomlakTime, new JomlaksResponseCallback(outer.outer, page));
        } catch (JSONException e) {
            outer.outer.swipeRefresh.setRefreshing(false);
            e.printStackTrace();
            outer.outer.helper.ErrorHandler(
                    "FrNewJomlaks , getJomlaks ", e.toString());
        }
        // Runs even when the request threw, so the fab is hidden on page 1 either way.
        if (page == 1) outer.outer.fab.hide();

    }
}
