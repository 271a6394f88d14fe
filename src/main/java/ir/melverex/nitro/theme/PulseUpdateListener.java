package ir.melverex.nitro.theme;

import android.animation.ValueAnimator;

final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private PulseAnimator owner;

    PulseUpdateListener(PulseAnimator owner) {
        this.owner = owner;
    }

    /**
     * Called on every frame of the value animator that PulseAnimator starts; the frames need no work.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
    }
}
