/*
 * Keeps ViewPager paging while absorbing the IllegalArgumentException that its touch handling can
 * throw. Both touch entry points call the parent unchanged, and only when that exception escapes
 * do they report the event as not handled.
 */
package ir.melverex.nitro.CoustomViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the full-screen profile and cover photos. A pinch on a page can hand ViewPager a
 * pointer it does not track; that gesture is dropped instead of crashing the screen.
 */
public class ImageViewTouchViewPager extends ViewPager {

    public ImageViewTouchViewPager(Context context) {
        super(context);
    }

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A false here means the pager does not take over the gesture, so the child page keeps
        // getting it.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // A false here means the pager consumes nothing, and the rest of that gesture is not
            // delivered to it.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
