/*
 * Builds a PagingHelper over the fragment's list and swipe-refresh view, with a LoaderCallback
 * that fetches each page; that is all run does.
 */
package ir.melverex.jomlak.feed;

import ir.melverex.nitro.theme.PagingHelper;

final class LoaderRunnable implements Runnable {
    final FollowingJomlaksFragment outer;

    LoaderRunnable(FollowingJomlaksFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        new PagingHelper(outer.getActivity(), outer.recyclerView, outer.swipeRefresh,
                new LoaderCallback(this));
    }
}
