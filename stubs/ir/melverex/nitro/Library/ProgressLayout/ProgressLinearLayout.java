// Stand-in for ProgressLinearLayout of the progress-activity library (not served by any registry).
package ir.melverex.nitro.Library.ProgressLayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A LinearLayout whose own children are its content, and which can show a loading spinner or an
 * error (image, title, description and a button) in their place.
 */
public class ProgressLinearLayout extends LinearLayout {

    private enum State { CONTENT, LOADING, EMPTY, ERROR }

    private State state = State.CONTENT;
    private View stateView;
    private final Map<View, Integer> contentVisibility = new HashMap<>();

    public ProgressLinearLayout(Context context) {
        super(context);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs) {
        // The attributes are ignored here; the library reads the look of its loading, empty and
        // error states, such as sizes and colours, from them.
        super(context, attrs);
    }

    public void showContent() {
        show(State.CONTENT, null);
    }

    public void showLoading() {
        show(State.LOADING, new ProgressBar(getContext()));
    }

    public void showError(int drawableRes, String title, String description, String buttonText, View.OnClickListener listener) {
        LinearLayout error = new LinearLayout(getContext());
        error.setOrientation(VERTICAL);
        error.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        image.setImageResource(drawableRes);
        error.addView(image);
        TextView titleView = text(title, 18);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        error.addView(titleView);
        error.addView(text(description, 14));
        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setOnClickListener(listener);
        error.addView(button);
        show(State.ERROR, error);
    }

    /** The empty state is entered only through showEmpty, which the app does not use. */
    public boolean isEmpty() {
        return state == State.EMPTY;
    }

    public boolean isError() {
        return state == State.ERROR;
    }

    private TextView text(String s, int sp) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private void show(State newState, View newStateView) {
        if (stateView != null) removeView(stateView);
        if (state == State.CONTENT && newState != State.CONTENT) {
            // the content keeps the visibility it had, to get it back with showContent
            for (int i = 0; i < getChildCount(); i++) {
                contentVisibility.put(getChildAt(i), getChildAt(i).getVisibility());
                getChildAt(i).setVisibility(GONE);
            }
        } else if (newState == State.CONTENT) {
            for (Map.Entry<View, Integer> entry : contentVisibility.entrySet()) entry.getKey().setVisibility(entry.getValue());
            contentVisibility.clear();
        }
        state = newState;
        stateView = newStateView;
        if (stateView == null) return;
        LinearLayout.LayoutParams params = stateView instanceof ProgressBar
                ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(stateView, params);
    }
}
