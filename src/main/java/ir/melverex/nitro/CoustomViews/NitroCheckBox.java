/*
 * A compat check box styled by MelverexStyleApplier, whose callbacks set its background, from a
 * drawable or a resource id, and its typeface. Background changes go through overrides that save
 * the padding, apply the background and restore the padding, so a styled background leaves the
 * box's spacing unchanged. Every constructor runs setupView and then setFont, which reapplies any
 * typeface the applier stored.
 */
package ir.melverex.nitro.CoustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import ir.melverex.nitro.theme.MelverexStyleApplier;

public class NitroCheckBox extends AppCompatCheckBox {
    private int mPaddingLeft = 0;
    private int mPaddingTop;
    private int mPaddingBottom = 0;
    private int mPaddingRight = 0;
    private Typeface mTypeFace;

    public NitroCheckBox(Context context) {
        super(context);
        setupView(null);
        setFont();
    }

    public NitroCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
        setFont();
    }

    public NitroCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
        setFont();
    }

    private void restorePadding() {
        setPadding(this.mPaddingLeft, this.mPaddingTop, this.mPaddingRight, this.mPaddingBottom);
    }

    /**
     * Does nothing until onFontHandle has stored a typeface, so the constructors' call changes
     * nothing when no font was reported.
     */
    private void setFont() {
        if (mTypeFace != null) {
            setTypeface(mTypeFace);
        }
    }

    private void setupView(AttributeSet attrs) {
        new MelverexStyleApplier(getContext(), attrs, new MelverexStyleApplier.StyleCallback() {
            @Override
            public void onShapeHandle(Drawable shape) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        setBackgroundDrawable(shape);
                    } else {
                        // View.setBackground passes through setBackgroundDrawable, so the
                        // padding-preserving override below covers both branches.
                        setBackground(shape);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onShapeHandle(int shape) {
                try {
                    setBackgroundResource(shape);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFontHandle(Typeface typeFace) {
                mTypeFace = typeFace;
                setFont();
            }

            // Ignores the value, so styling never changes whether the box can be toggled.
            @Override
            public void onSelectorHandle(Boolean selector) {
            }
        });
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Padding is read before the super call because installing a background can reset it from
        // the drawable's own padding.
        storePadding();
        super.setBackgroundDrawable(background);
        restorePadding();
    }

    @Override
    public void setBackgroundResource(int resid) {
        storePadding();
        super.setBackgroundResource(resid);
        restorePadding();
    }

    /**
     * Public, so callers can also snapshot the padding; restorePadding reapplies whatever was
     * stored last.
     */
    public void storePadding() {
        this.mPaddingLeft = getPaddingLeft();
        this.mPaddingBottom = getPaddingBottom();
        this.mPaddingRight = getPaddingRight();
        this.mPaddingTop = getPaddingTop();
    }
}
