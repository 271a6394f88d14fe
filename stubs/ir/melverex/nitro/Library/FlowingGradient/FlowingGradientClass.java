// Stand-in for the app's modified copy of the FlowingGradient library (not served by any registry): a background that fades through its frames.
package ir.melverex.nitro.Library.FlowingGradient;

import android.graphics.drawable.AnimationDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;

public class FlowingGradientClass {

    private int backgroundResource;
    private View layout;
    private int duration = 4000;

    /** An animation-list drawable whose frames are the gradients to flow through. */
    public FlowingGradientClass setBackgroundResource(int resource) {
        backgroundResource = resource;
        return this;
    }

    public FlowingGradientClass onConstraintLayout(ConstraintLayout layout) {
        this.layout = layout;
        return this;
    }

    /** Sets the background on the layout and starts it, each frame fading into the next. */
    public FlowingGradientClass start() {
        layout.setBackgroundResource(backgroundResource);
        AnimationDrawable frames = (AnimationDrawable) layout.getBackground();
        frames.setEnterFadeDuration(duration);
        frames.setExitFadeDuration(duration);
        frames.start();
        return this;
    }
}
