/*
 * Builds a countdown whose length depends on how many positions remain up to maxAttempts, then
 * runs it as a CountdownTicker that reports to a CountdownListener. Chain setTickInterval,
 * setMaxAttempts and reset before start. maxAttempts defaults to 0. Call cancel only after start,
 * because timer is assigned only there.
 */
package ir.melverex.nitro.theme;

import android.os.CountDownTimer;

public final class CountdownTimerHelper {
    CountDownTimer timer;
    private int tickInterval = 1000;
    int mode, correctPosition, currentPosition = 0;
    private int totalTime = 10 * 1000, maxAttempts;

    public CountdownTimerHelper(int mode) {
        this.mode = mode;
    }

    public final CountdownTimerHelper setTickInterval(int interval) {
        tickInterval = interval;
        return this;
    }

    public final CountdownTimerHelper reset(int pos) {
        correctPosition = pos;
        return this;
    }

    public final CountdownTimerHelper start(CountdownListener countdownListener) {
        currentPosition = correctPosition;
        // There is one tick per remaining position, counting both ends. With tickInterval 1000,
        // maxAttempts 10 and correctPosition 3, this gives 1000 * (10 - 3 + 1) = 8000 ms.
        totalTime = tickInterval * (maxAttempts - correctPosition + 1);
        timer = new CountdownTicker(this, totalTime, tickInterval, countdownListener).start();
        return this;
    }

    public final void cancel() {
        timer.cancel();
    }

    public final CountdownTimerHelper setMaxAttempts(int attempts) {
        maxAttempts = attempts;
        return this;
    }

    public static final class CountdownMode {
        public static final int STATE_ON = 1, STATE_OFF = 2;
        private static final int[] VALUES = new int[]{STATE_ON, STATE_OFF};

        protected CountdownMode() {
        }
    }

    public interface CountdownListener {
        void onUp(int position, CountdownTimerHelper timer);

        void OnRestart();
    }
}
