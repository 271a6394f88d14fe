/*
 * Passes page numbers from EndlessScrollListener to a PagingCallback and drops page 1, which
 * PagingHelper.setPagingListener requests itself.
 */
package ir.melverex.nitro.theme;

import android.support.v7.widget.LinearLayoutManager;

final class PagingScrollListener extends EndlessScrollListener {
    private PagingHelper.PagingCallback listener;

    PagingScrollListener(LinearLayoutManager linearLayoutManager, PagingHelper.PagingCallback listener) {
        super(linearLayoutManager);
        this.listener = listener;
    }

    @Override
    public void onLoadMore(int page) {
        if (page != 1)
            listener.onPageChanged(page);
    }
}
