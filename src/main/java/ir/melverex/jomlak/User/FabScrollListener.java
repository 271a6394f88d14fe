package ir.melverex.jomlak.User;

import android.support.v7.widget.RecyclerView;

// Shows the up button while scrolling up and hides it otherwise or at the top of the list
final class FabScrollListener extends RecyclerView.OnScrollListener {
    private PagingCallback owner;

    FabScrollListener(PagingCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The button shows only while dy is negative; zero or positive dy hides it.
        if (dy <= 0 && dy < 0) {
            owner.setup.fragment.fab.show();
        } else {
            owner.setup.fragment.fab.hide();
        }
        // Checked after the branch above, so at the top of the list this hide wins over a show.
        if (!recyclerView.canScrollVertically(-1)) {
            owner.setup.fragment.fab.hide();
        }
        super.onScrolled(recyclerView, dx, dy);
    }
}
