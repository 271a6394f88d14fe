/*
 * Copies one parsed jomlak's id and action time into the fragment's cursor fields. Callers invoke
 * run() directly, so the copy happens on the calling thread before the next entry is parsed.
 */
package ir.melverex.jomlak.feed;

import ir.melverex.jomlak.model.Jomlak;

/**
 * Stores a jomlak's id and action time on the fragment so the next page request can use them.
 */
final class NewestProcessJomlakRunnable implements Runnable {

    /**
     * Fragment whose lastJomlakId and lastJomlakTime are overwritten on each run.
     */
    private NewestJomlaksFragment fragment;
    private Jomlak jomlak;

    NewestProcessJomlakRunnable(NewestJomlaksFragment frag, Jomlak jomlak) {
        this.fragment = frag;
        this.jomlak = jomlak;
    }

    @Override
    public void run() {
        // Remember the last loaded jomlak for requesting the next page.
        fragment.lastJomlakId = jomlak.getId();
        // The cast keeps only an int; wider values are narrowed.
        fragment.lastJomlakTime = (int) jomlak.getActionTime();
    }
}
