/*
 * An emoji button that takes its background, typeface and clickability from MelverexStyleApplier,
 * which reads the view's attributes in setupView and reports each through a StyleCallback. The two
 * background setters are overridden to save the current padding, apply the background and then put
 * the padding back. This keeps a themed background from replacing the button's padding with the
 * drawable's own. The four padding fields are only scratch space for that save and restore.
 */
package ir.melverex.nitro.CoustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.vanniktech.emoji.EmojiButton;

import ir.melverex.nitro.theme.MelverexStyleApplier;

/**
 * Emoji button whose background, font and clickability come from MelverexStyleApplier. Background
 * changes keep the view's own padding.
 */
public class NitroButton extends EmojiButton {
    private int mPaddingLeft = 0;
    private int mPaddingTop;
    private int mPaddingBottom = 0;
    private int mPaddingRight = 0;
    private Typeface mTypeFace;

    public NitroButton(Context context) {
        // Null attrs are passed straight to MelverexStyleApplier.
        this(context, null);
    }

    public NitroButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    private void restorePadding() {
        setPadding(this.mPaddingLeft, this.mPaddingTop, this.mPaddingRight, this.mPaddingBottom);
    }

    private void setFont() {
        if (mTypeFace != null) {
            setTypeface(mTypeFace);
        }
    }

    /**
     * If setting a background throws, the exception is printed and the previous background stays
     * in place.
     */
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

            @Override
            public void onSelectorHandle(Boolean selector) {
                // setClickable takes a primitive, so a null Boolean here would throw when unboxed.
                setClickable(selector);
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
