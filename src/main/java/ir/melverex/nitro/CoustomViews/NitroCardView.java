package ir.melverex.nitro.CoustomViews;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.R;

/**
 * Always takes its color from the theme attribute MelverexCardColor, overriding any card color set in
 * XML.
 */
public class NitroCardView extends CardView {
    public NitroCardView(Context context) {
        this(context, null);
    }

    public NitroCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        setCardBackgroundColor(NitroBase.get_AttrColor(getContext(), R.attr.MelverexCardColor));
    }
}
