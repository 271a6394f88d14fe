/*
 * Keeps a counter label and the previous and next arrows in step with a position in a JSONArray of
 * images. The constructor shows initPosition at once, so all three views must already be non-null.
 */
package ir.melverex.nitro.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melverex.nitro.NitroBase;

import org.json.JSONArray;

public final class ImagePagerHelper {

    TextView counterText;
    ImageView prevButton, nextButton;
    JSONArray items;

    public ImagePagerHelper(JSONArray items, int initPosition, ImageView prevButton, ImageView nextButton, TextView counterText) {
        this.items = items;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.counterText = counterText;
        showItem(initPosition);
    }

    public final void showItem(final int position) {
        // An empty array shows a fixed no-image label and hides both arrows.
        if (items.length() == 0) {
            counterText.setText("بدون تصویر");
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            new Runnable() {
                public void run() {
                    // The counter is 1-based and its digits pass through
                    // NitroBase.changeNumberEnToFa. At position 0 of 5 it reads 1 of 5, with prev
                    // hidden and next visible.
                    counterText.setText(NitroBase.changeNumberEnToFa("عکس " + (position + 1) + " از " + items.length()));
                    if (position == 0)
                        prevButton.setVisibility(View.INVISIBLE);
                    else
                        prevButton.setVisibility(View.VISIBLE);
                    if (position + 1 == items.length())
                        nextButton.setVisibility(View.INVISIBLE);
                    else
                        nextButton.setVisibility(View.VISIBLE);
                }
            }.run();
        }
    }
}
