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
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private View findSnapViewLinear(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View centerView = null;

        if (layoutManager instanceof LinearLayoutManager) {
            // Look from top to the bottom
            int firstChild = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            // No snap view is returned when firstChild is NO_POSITION or when the last item is completely visible.
            boolean isLastVisible = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;

            if (firstChild == RecyclerView.NO_POSITION || isLastVisible)
                return null;

            // The first child is kept when helper.getDecoratedEnd(child) is positive and at least half of
            // helper.getDecoratedMeasurement(child). Otherwise the next child is used. With a measurement of 200, an end of 120 keeps it,
            // while an end of 80 takes the next.
            View child = layoutManager.findViewByPosition(firstChild);

            // Choose view
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0)
                centerView = child;
                // if first view not is in screen return next view
            else if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
                centerView = null;
            else
                centerView = layoutManager.findViewByPosition(firstChild + 1);
        } else
            centerView = super.findSnapView(layoutManager);

        return centerView;
    }

    /**
     * Both helpers are created once and cached, so they stay bound to the first layout manager
     * passed in.
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null)
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null)
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        return horizontalHelper;
    }

    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // Each axis gets a distance only when the layout manager scrolls along it, and 0 otherwise.
        if (layoutManager.canScrollHorizontally())
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        else
            out[0] = 0;
        if (layoutManager.canScrollVertically())
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        else
            out[1] = 0;
        return out;
    }

    /**
     * A horizontally scrolling layout manager selects the horizontal helper; otherwise the vertical one is used.
     */
    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager)
            if (layoutManager.canScrollHorizontally())
                return findSnapViewLinear(layoutManager, getHorizontalHelper(layoutManager));
            else
                return findSnapViewLinear(layoutManager, getVerticalHelper(layoutManager));
        else
            return super.findSnapView(layoutManager);
    }

    public final void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }
}
