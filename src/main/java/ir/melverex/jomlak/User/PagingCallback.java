/*
 * Connects PagingHelper to UserJomlaksFragment: each page request fetches from the server with the
 * fragment's saved cursor, and page 1 first empties the list so a refresh starts over.
 */
package ir.melverex.jomlak.User;

import ir.melverex.nitro.theme.PagingHelper;

final class PagingCallback implements PagingHelper.PagingCallback {
    final ScrollSetupRunnable setup;

    PagingCallback(ScrollSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public void onRefresh() {
        setup.fragment.jomlaksList.addOnScrollListener(new FabScrollListener(this));
    }

    @Override
    public void onPageChanged(int page) {
        // Page 1 means a fresh load, so existing rows are cleared and the up button is hidden.
        if (page == 1) {
            if (setup.fragment.adapter.getItemCount() > 0) {
                setup.fragment.adapter.clearItems();
                setup.fragment.fab.hide();
            }
        }
        setup.fragment.swipeRefresh.setRefreshing(true);
        setup.fragment.app.fetchUserJomlaks(setup.fragment.userId, page, setup.fragment.lastJomlakId, setup.fragment.lastOffset, new JomlaksResponseCallback(setup.fragment));
    }
}
