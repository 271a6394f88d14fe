/*
 * Drives a CountdownTimerHelper from its timer callbacks by reading and writing the helper's
 * currentPosition, correctPosition, mode and timer fields directly. Each tick raises the position
 * and reports it, and in STATE_ON mode each finish resets the position and restarts.
 */
package ir.melverex.nitro.theme;

import android.os.CountDownTimer;
import android.util.Log;

/** The CountDownTimer of a CountdownTimerHelper: each tick moves the helper's position on and reports it. */
final class CountdownTicker extends CountDownTimer {
    private CountdownTimerHelper owner;
    /**
     * Called on every tick and every restart without a null check, so it must not be null.
     */
    private CountdownTimerHelper.CountdownListener listener;

    CountdownTicker(CountdownTimerHelper owner, long millisInFuture, long countDownInterval, CountdownTimerHelper.CountdownListener listener) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onFinish() {
        // Only STATE_ON loops. The position resets and the same timer starts again, so it runs
        // until cancel. Any other mode stops after one pass.
        if (owner.mode == CountdownTimerHelper.CountdownMode.STATE_ON) {
            owner.currentPosition = owner.correctPosition;
            // This keeps the loop going only if owner.timer is this ticker.
            owner.timer.start();
            listener.OnRestart();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        Log.e("Timer : ", "CorrectPosition : " + owner.currentPosition + " millisUntilFinished : " + millisUntilFinished);
        // The position is incremented before onUp, so the first tick reports correctPosition + 1.
        owner.currentPosition++;
        listener.onUp(owner.currentPosition, owner);
    }
}
