/*
 * Tap handler for a row's image area that turns two taps within 400 ms into a like. The first tap
 * raises the adapter-wide clickBusy flag and schedules ResetImageClickRunnable to clear it. A tap
 * while the flag is up marks an unliked jomlak liked and calls handleLike with force.
 */
package ir.melverex.jomlak.adapter;

import android.os.Handler;
import android.view.View;

import ir.melverex.jomlak.model.Jomlak;

final class ImageDoubleClickListener implements View.OnClickListener {
    final JomlakAdapter adapter;
    private Jomlak jomlak;
    private JomlakAdapter.ViewHolder holder;

    ImageDoubleClickListener(JomlakAdapter adapter, Jomlak jomlak, JomlakAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.jomlak = jomlak;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            // a second tap within 400 ms likes the jomlak
            if (adapter.clickBusy && !jomlak.isMyLike()) {
                // An already liked jomlak falls to the else branch, so a double tap never unlikes;
                // it only restarts the window.
                jomlak.setMyLike(true);
                adapter.handleLike(true, holder, jomlak);
            } else {
                adapter.clickBusy = true;
                // new Handler() binds to the current thread's looper, here the UI thread
                // delivering the click, so the reset also runs there.
                Handler handler = new Handler();
                handler.postDelayed(new ResetImageClickRunnable(this), 400);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adapter.host.ErrorHandler("ItemJomlak , DoubleClick ,2", e.toString());
        }
    }
}
