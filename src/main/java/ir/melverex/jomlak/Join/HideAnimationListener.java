/*
 * Finishes the code row's hide animation, started by AuthActivity.refreshState, by setting that
 * row to GONE. The row therefore stops taking space only after the animation ends; the other two
 * callbacks do nothing.
 */
package ir.melverex.jomlak.Join;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
    private AuthActivity activity;

    HideAnimationListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.codeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
