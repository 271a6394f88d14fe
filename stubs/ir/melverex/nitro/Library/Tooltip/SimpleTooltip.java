// Stand-in for SimpleTooltip of the android-simple-tooltip library (not served by any registry): a bubble with an arrow beside an anchor view.
package ir.melverex.nitro.Library.Tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** A popup holding an inflated layout, shown above or below its anchor with an arrow towards it. */
public class SimpleTooltip {

    private final Builder builder;
    private final View content;
    private final LinearLayout bubble;
    private final PopupWindow popup;
    private ObjectAnimator animator;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        content = LayoutInflater.from(context).inflate(builder.contentLayout, null, false);
        bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setGravity(Gravity.CENTER_HORIZONTAL);
        int arrowSize = Math.round(12 * context.getResources().getDisplayMetrics().density);
        View arrow = new ArrowView(context, builder.arrowColor, builder.gravity == Gravity.TOP);
        bubble.addView(content);
        bubble.addView(arrow, builder.gravity == Gravity.TOP ? 1 : 0, new LinearLayout.LayoutParams(arrowSize * 2, arrowSize));
        popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (animator != null) animator.cancel();
            }
        });
    }

    public void show() {
        View anchor = builder.anchorView;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = location[0] + anchor.getWidth() / 2 - bubble.getMeasuredWidth() / 2;
        int y = builder.gravity == Gravity.TOP ? location[1] - bubble.getMeasuredHeight() : location[1] + anchor.getHeight();
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        if (builder.animated) {
            // a small bob towards the anchor and back, until dismissed
            float distance = 6 * bubble.getResources().getDisplayMetrics().density;
            animator = ObjectAnimator.ofFloat(bubble, "translationY", 0, builder.gravity == Gravity.TOP ? distance : -distance);
            animator.setDuration(800);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) content.findViewById(id);
    }

    public static class Builder {
        private final Context context;
        private boolean animated;
        private int gravity = Gravity.BOTTOM;
        private int arrowColor = Color.BLACK;
        private View anchorView;
        private int contentLayout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /** Gravity.TOP puts the tooltip above the anchor; anything else below it. */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder arrowColor(int color) {
            arrowColor = color;
            return this;
        }

        public Builder anchorView(View anchor) {
            anchorView = anchor;
            return this;
        }

        public Builder contentView(int layoutRes) {
            contentLayout = layoutRes;
            return this;
        }

        public SimpleTooltip build() {
            // Nothing is checked here, so a missing anchor fails only in show; the library's build
            // throws IllegalArgumentException when the context or anchor is not set.
            return new SimpleTooltip(this);
        }
    }

    /** A triangle pointing down (towards an anchor below) or up. */
    static final class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean down;

        ArrowView(Context context, int color, boolean down) {
            super(context);
            paint.setColor(color);
            this.down = down;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            float w = getWidth(), h = getHeight();
            path.moveTo(0, down ? 0 : h);
            path.lineTo(w, down ? 0 : h);
            path.lineTo(w / 2, down ? h : 0);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
