/*
 * Posted after a short delay by UserJomlaksFragment, this runnable wires the list and the swipe
 * layout into a PagingHelper, whose callbacks load pages.
 */
package ir.melverex.jomlak.User;

import ir.melverex.nitro.theme.PagingHelper;

final class ScrollSetupRunnable implements Runnable {
    final UserJomlaksFragment fragment;

    ScrollSetupRunnable(UserJomlaksFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void run() {
        new PagingHelper(fragment.getActivity(), fragment.jomlaksList, fragment.swipeRefresh, new PagingCallback(this));
    }
}
