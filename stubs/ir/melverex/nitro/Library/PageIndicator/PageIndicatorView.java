// Stand-in for the PageIndicatorView library (not served by any registry): a row of dots, one per page of a ViewPager.
package ir.melverex.nitro.Library.PageIndicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import ir.melverex.nitro.Library.PageIndicator.animation.type.AnimationType;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private static final int UNSELECTED = 0x80FFFFFF;
    private static final int SELECTED = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private PagerAdapter adapter;
    private AnimationType animationType;
    private int count;
    private int selected;
    private float offset;
    private float radius;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            count = adapter.getCount();
            selected = Math.min(selected, Math.max(0, count - 1));
            requestLayout();
            invalidate();
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout attributes are ignored here, so the radius starts at 6 dp and no pager is
        // bound from XML; the library reads its piv_ attributes, such as radius, colours,
        // animation type and the pager's id.
        setRadius(6);
    }

    public void setSelection(int position) {
        selected = position;
        offset = 0;
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    /** The dot radius in dp. */
    public void setRadius(int radiusDp) {
        radius = radiusDp * getResources().getDisplayMetrics().density;
        requestLayout();
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) pager.removeOnPageChangeListener(this);
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        pager = viewPager;
        adapter = viewPager.getAdapter();
        pager.addOnPageChangeListener(this);
        count = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            count = adapter.getCount();
        }
        setSelection(viewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = Math.round(radius * 2);
        int width = count * diameter + Math.max(0, count - 1) * diameter + getPaddingLeft() + getPaddingRight();
        int height = diameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float centerX(int position) {
        float row = (count * 2 - 1) * radius * 2;
        return (getWidth() - row) / 2 + radius + position * radius * 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(UNSELECTED);
        for (int i = 0; i < count; i++) canvas.drawCircle(centerX(i), cy, radius, paint);
        if (count == 0) return;
        paint.setColor(SELECTED);
        if (animationType == AnimationType.THIN_WORM && offset > 0 && selected + 1 < count) {
            float from = centerX(selected), distance = centerX(selected + 1) - from;
            float head = from + distance * Math.min(1f, offset * 2), tail = from + distance * Math.max(0f, offset * 2 - 1);
            canvas.drawRoundRect(tail - radius, cy - radius / 2, head + radius, cy + radius / 2, radius / 2, radius / 2, paint);
        } else {
            canvas.drawCircle(centerX(offset > 0.5f ? selected + 1 : selected), cy, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        selected = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (offset == 0) setSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
