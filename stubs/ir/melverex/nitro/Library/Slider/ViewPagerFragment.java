// Stand-in for the app's image slider library (published nowhere): one slide, an image loaded by URL through Ion.
package ir.melverex.nitro.Library.Slider;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

/**
 * One page of a slider or of a photo viewer. A zoomable page fits the whole image and zooms with
 * two fingers (panned with one); a plain page fills its frame.
 */
public class ViewPagerFragment extends Fragment {

    private final Context context;
    private final boolean zoomable;
    private String url;
    private int placeholder;
    private boolean cache;
    private View.OnClickListener clickListener;

    public ViewPagerFragment(Context context, boolean zoomable) {
        this.context = context;
        this.zoomable = zoomable;
    }

    public ViewPagerFragment loadImageFrom(String url) {
        return loadImageFrom(0, url);
    }

    public ViewPagerFragment loadImageFrom(int placeholder, String url) {
        this.placeholder = placeholder;
        this.url = url;
        cache = false;
        return this;
    }

    public ViewPagerFragment loadImageFromWithCach(String url) {
        this.url = url;
        cache = true;
        return this;
    }

    public ViewPagerFragment setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(zoomable ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(clickListener);
        if (zoomable) image.setOnTouchListener(new ZoomListener(image));
        if (url != null) {
            Builders.Any.B request = Ion.with(context).load(url);
            if (!cache) request.noCache();
            Builders.Any.BF<?> bitmap = request.withBitmap();
            if (placeholder != 0) bitmap.placeholder(placeholder);
            bitmap.intoImageView(image);
        }
        return image;
    }

    /** Scales the image between 1x and 4x; while zoomed in, one finger pans it. */
    static final class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener implements View.OnTouchListener {
        private final View view;
        private final ScaleGestureDetector detector;
        private float lastX, lastY;

        ZoomListener(View view) {
            this.view = view;
            detector = new ScaleGestureDetector(view.getContext(), this);
        }

        @Override
        public boolean onScale(ScaleGestureDetector d) {
            float scale = Math.max(1f, Math.min(4f, view.getScaleX() * d.getScaleFactor()));
            view.setScaleX(scale);
            view.setScaleY(scale);
            if (scale == 1f) {
                view.setTranslationX(0);
                view.setTranslationY(0);
            }
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            detector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && v.getScaleX() > 1f) {
                v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            return v.getScaleX() > 1f || detector.isInProgress();
        }
    }
}
