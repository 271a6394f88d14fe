package ir.melverex.jomlak.User;

import ir.melverex.jomlak.model.Jomlak;

// Remembers the last loaded item so the next page continues after it
final class UpdateLastJomlakRunnable implements Runnable {
    private UserJomlaksFragment owner;
    private Jomlak jomlak;

    UpdateLastJomlakRunnable(UserJomlaksFragment owner, Jomlak jomlak) {
        this.owner=owner;
        this.jomlak=jomlak;
    }

    @Override
    public void run() {
        // Nothing is recorded while the adapter is empty.
        if (owner.adapter.getItemCount() > 0) {
            owner.lastJomlakId = jomlak.getId();
            // The action time is narrowed to int by the cast.
            owner.lastOffset= (int) jomlak.getActionTime();
        }
    }
}
