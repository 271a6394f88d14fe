/*
 * Detects when a RecyclerView has been scrolled near the end of its items and asks the subclass
 * for the next page through onLoadMore. The loading flag is cleared only after the item count
 * grows past previousTotal, so only one request is open at a time. A shrinking count resets the
 * page counter.
 */
package ir.melverex.nitro.theme;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView.LayoutManager layoutManager;
    private int visibleThreshold = 5, currentPage = 1, previousTotal = 0, firstVisibleOffset = 0;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        layoutManager = linearLayoutManager;
    }

    public abstract void onLoadMore(int page);

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = 0;

        // For a staggered grid, the largest of the per-span last visible positions is taken as the
        // last visible item.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int i = 0; i < lastPositions.length; i++) {
                if (i == 0)
                    lastVisibleItem = lastPositions[i];
                else if (lastPositions[i] > lastVisibleItem)
                    lastVisibleItem = lastPositions[i];
            }
        } else if (layoutManager instanceof GridLayoutManager)
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        else if (layoutManager instanceof LinearLayoutManager)
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        // A count smaller than the last one seen means the data was replaced, so currentPage drops
        // to 0 and the next request is page 1. An empty list re-arms loading, so the next growth
        // is treated as a finished load.
        if (totalItemCount < previousTotal) {
            currentPage = 0;
            previousTotal = totalItemCount;
            if (totalItemCount == 0)
                loading = true;
        }

        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // With 20 items and the threshold of 5, a lastVisibleItem of 16 gives 21 > 20, so the next
        // page is requested.
        if (!loading && lastVisibleItem + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }
}
