/*
 * Runs 400 ms after a first image tap and clears the adapter's clickBusy flag, which ends the
 * double-tap window.
 */
package ir.melverex.jomlak.adapter;

final class ResetImageClickRunnable implements Runnable {
    private ImageDoubleClickListener owner;

    ResetImageClickRunnable(ImageDoubleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.clickBusy = false;
    }
}
