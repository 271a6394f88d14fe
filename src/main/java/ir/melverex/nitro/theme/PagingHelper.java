/*
 * Wires a RecyclerView to a LinearLayoutManager and, when given, to a SwipeRefreshLayout and a
 * PagingCallback for pull-to-refresh and page-by-page loading. setPagingListener restarts paging
 * in this order: it clears all scroll listeners, calls onRefresh, re-adds the swipe-enable
 * listener and a new PagingScrollListener, then requests page 1. A refresh gesture runs the same
 * restart. PagingScrollListener later reports pages 2 and up through onPageChanged.
 */
package ir.melverex.nitro.theme;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ir.melverex.nitro.NitroBase;

public final class PagingHelper {

    private Activity activity;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    PagingCallback listener;

    public PagingHelper(Activity context, RecyclerView recyclerView) {
        activity = context;
        this.recyclerView = recyclerView;
        setupLayoutManager();
    }

    public PagingHelper(Activity context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        activity = context;
        this.recyclerView = recyclerView;
        swipeRefresh = refreshLayout;
        setupLayoutManager();
        setupSwipeRefresh(refreshLayout);
        setupScrollListener();
    }

    public PagingHelper(Activity context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, PagingCallback l) {
        activity = context;
        this.recyclerView = recyclerView;
        swipeRefresh = refreshLayout;
        listener = l;
        setupLayoutManager();
        setPagingListener(l);
        setupSwipeRefresh(refreshLayout);
    }

    private void setupLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void setupSwipeRefresh(SwipeRefreshLayout refreshLayout) {
        // The refresh layout is passed to SwipeRefreshProvider of a NitroBase created here, whose
        // OnEngineReady is empty.
        new NitroBase(activity) {
            public void OnEngineReady() {
            }
        }.SwipeRefreshProvider(refreshLayout);
        // Without a listener no refresh handler is set. In the four-argument constructor, listener
        // is assigned before this runs, so the refresh gesture re-runs setPagingListener.
        if (listener != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    setPagingListener(listener);
                }
            });
        }
    }

    private void setupScrollListener() {
        if (swipeRefresh != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Swiping is enabled only while the first child's top is at or below the
                    // list's top edge, so pulling down refreshes only at the top. An empty list
                    // counts as being at the top.
                    int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                    swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
                }
            });
        }
    }

    public final void setPagingListener(PagingCallback pagingListener) {
        listener = pagingListener;
        // Clearing first stops an old PagingScrollListener from reporting pages alongside the new
        // one. It also removes the swipe-enable listener, which setupScrollListener adds back when
        // a refresh layout exists.
        recyclerView.clearOnScrollListeners();
        pagingListener.onRefresh();
        setupScrollListener();
        // The cast needs recyclerView.getLayoutManager() to be a LinearLayoutManager.
        recyclerView.addOnScrollListener(new PagingScrollListener((LinearLayoutManager) recyclerView.getLayoutManager(), listener));
        // Page 1 is requested here because PagingScrollListener passes on only pages other than 1.
        pagingListener.onPageChanged(1);
    }

    public interface PagingCallback {
        void onRefresh();

        void onPageChanged(int page);
    }
}
