/*
 * Tap handler for a row's text that turns two taps within 400 ms into a like. The first tap raises
 * the adapter-wide clickBusy flag and schedules ResetTextClickRunnable to clear it. A tap while
 * the flag is up marks an unliked jomlak liked and calls handleLike with force.
 */
package ir.melverex.jomlak.adapter;

import android.os.Handler;
import android.view.View;

import ir.melverex.jomlak.model.Jomlak;

final class TextDoubleClickListener implements View.OnClickListener {
    private Jomlak jomlak;
    private JomlakAdapter.ViewHolder holder;
    final JomlakAdapter adapter;


    TextDoubleClickListener(final JomlakAdapter adapter, Jomlak jomlak, JomlakAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.jomlak = jomlak;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        try {

            // a second tap within 400 ms likes the jomlak
            if (adapter.clickBusy && !jomlak.isMyLike()){
                 // A jomlak that is already liked takes the else branch, so double-tapping never
                 // removes a like.
                 jomlak.setMyLike(true);
                adapter.handleLike(true, holder, jomlak);
            }else {
                adapter.clickBusy = true;
                // new Handler() binds to the current thread's looper, the UI thread delivering
                // this click, so the reset runs on that thread too.
                Handler handler = new Handler();
                handler.postDelayed(new ResetTextClickRunnable(this),400);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adapter.host.ErrorHandler("ItemJomlak , DoubleClick ,1", e.toString());
        }
    }
}
