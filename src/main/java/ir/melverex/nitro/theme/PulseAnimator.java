/*
 * Fades an ImageView's alpha from 0.4 to 1 over half the set duration. At the same time a
 * ValueAnimator runs from 0.2 to 1 over the full duration, with a PulseUpdateListener attached.
 * Call create, then optionally setDuration, then startAnimation.
 */
package ir.melverex.nitro.theme;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

public final class PulseAnimator {

    private ObjectAnimator alphaAnimator;
    private ValueAnimator valueAnimator;
    private int duration = 360;
    private ImageView image;

    private PulseAnimator(ImageView image) {
        this.image = image;
    }

    public static PulseAnimator create(ImageView iv) {
        return new PulseAnimator(iv);
    }

    public final PulseAnimator setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public final void startAnimation() {
        float values[] = new float[]{0.4f, 1};
        float start = duration;
        valueAnimator = ValueAnimator.ofFloat(0.2f, 1.0f);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new PulseUpdateListener(this));
        alphaAnimator = ObjectAnimator.ofFloat(image, View.ALPHA, values);
        // With the default 360 ms the fade lasts 180 ms. Float division turns 361 into 180.5, and
        // the cast to long makes it 180.
        alphaAnimator.setDuration((long) (start / 2));
        valueAnimator.start();
        alphaAnimator.start();
    }
}
