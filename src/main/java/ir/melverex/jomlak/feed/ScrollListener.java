package ir.melverex.jomlak.feed;

import android.support.v7.widget.RecyclerView;

/**
 * Calls fab.show or fab.hide depending on the scroll direction.
 */
final class ScrollListener extends RecyclerView.OnScrollListener {

    private LoaderCallback outer;

    /**
     * Constructor
     *
     * @param outer {@link LoaderCallback}
     */
    ScrollListener(LoaderCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Negative dy takes the first branch; zero or positive dy takes the second.
        if (dy <= 0 && dy < 0)
            outer.outer.outer.fab.show();
        else
            outer.outer.outer.fab.hide();
        // When the list cannot scroll up any further (-1), fab.hide is called whatever dy was.
        if (!recyclerView.canScrollVertically(-1))
            outer.outer.outer.fab.hide();
        super.onScrolled(recyclerView, dx, dy);
    }
}
