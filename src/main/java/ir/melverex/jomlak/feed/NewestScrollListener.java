/*
 * Shows the newest feed's up button while the list scrolls toward the top and hides it otherwise.
 * It reaches the button through the loader callback's fragment.
 */
package ir.melverex.jomlak.feed;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that calls fab.show or fab.hide depending on the scroll direction.
 */
final class NewestScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Loader callback that attached this listener. Only its fragment's fab is used.
     */
    private NewestLoaderCallback outer;

    /**
     * Constructor
     *
     * @param outer {@link NewestLoaderCallback}
     */
    NewestScrollListener(NewestLoaderCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Negative dy takes the first branch; zero or positive dy takes the second.
        if (dy <= 0 && dy < 0)
            outer.outer.fab.show();
        else
            outer.outer.fab.hide();
        // When the list cannot scroll up any further (-1), fab.hide is called whatever dy was.
        if (!recyclerView.canScrollVertically(-1))
            outer.outer.fab.hide();
        super.onScrolled(recyclerView, dx, dy);
    }
}
