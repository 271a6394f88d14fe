package ir.melverex.nitro.theme;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.view.View;

/**
 * Snap offsets come from distanceToStart. Layout managers other than LinearLayoutManager fall back
 * to the base class.
 */
public final class SnapHelperLinear extends LinearSnapHelper {
    private OrientationHelper verticalHelper, horizontalHelper;

    private static int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.a(targetView) - helper.c();
    }

    private View findSnapViewLinear(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View centerView = null;

        if (layoutManager instanceof LinearLayoutManager) {
            // Look from top to the bottom
            int firstChild = ((LinearLayoutManager) layoutManager).k();
            // No snap view is returned when firstChild is NO_POSITION or when m() equals B() - 1.
            boolean isLastVisible = ((LinearLayoutManager) layoutManager).m() == layoutManager.B() - 1;

            if (firstChild == RecyclerView.NO_POSITION || isLastVisible)
                return null;

            // The first child is kept when helper.b(child) is positive and at least half of
            // helper.e(child). Otherwise the next child is used. With e = 200, b = 120 keeps it,
            // while b = 80 takes the next.
            View child = layoutManager.a(firstChild);

            // Choose view
            if (helper.b(child) >= helper.e(child) / 2 && helper.b(child) > 0)
                centerView = child;
                // if first view not is in screen return next view
            else if (((LinearLayoutManager) layoutManager).m() == layoutManager.B() - 1)
                centerView = null;
            else
                centerView = layoutManager.a(firstChild + 1);
        } else
            centerView = super.a(layoutManager);

        return centerView;
    }

    /**
     * Both helpers are created once and cached, so they stay bound to the first layout manager
     * passed in.
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null)
            verticalHelper = OrientationHelper.b(layoutManager);
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null)
            horizontalHelper = OrientationHelper.a(layoutManager);
        return horizontalHelper;
    }

    public final int[] a(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // Each axis gets a distance only when f() or g() returns true, and 0 otherwise.
        if (layoutManager.f())
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        else
            out[0] = 0;
        if (layoutManager.g())
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        else
            out[1] = 0;
        return out;
    }

    /**
     * f() selects the horizontal helper; otherwise the vertical one is used.
     */
    public final View a(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager)
            if (layoutManager.f())
                return findSnapViewLinear(layoutManager, getHorizontalHelper(layoutManager));
            else
                return findSnapViewLinear(layoutManager, getVerticalHelper(layoutManager));
        else
            return super.a(layoutManager);
    }

    public final void a(RecyclerView recyclerView) throws IllegalStateException {
        super.a(recyclerView);
    }
}
