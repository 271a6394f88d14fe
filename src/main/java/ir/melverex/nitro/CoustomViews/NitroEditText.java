/*
 * An emoji text field styled by MelverexStyleApplier, with background, typeface and clickability
 * set through its callbacks. Like the other Nitro views, it saves and restores padding around
 * background changes. dispatchTouchEvent adjusts the cursor or selection on each touch before
 * passing it to the normal EditText handling.
 */
package ir.melverex.nitro.CoustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vanniktech.emoji.EmojiEditText;

import ir.melverex.nitro.theme.MelverexStyleApplier;

public class NitroEditText extends EmojiEditText {
    private int mPaddingLeft = 0;
    private int mPaddingTop;
    private int mPaddingBottom = 0;
    private int mPaddingRight = 0;
    private Typeface mTypeFace;

    public NitroEditText(Context context) {
        this(context, null);
    }

    public NitroEditText(Context context, AttributeSet attrs) {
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        // A negative start or end means there is no cursor, so one is placed at the end of the
        // text; for "hello" that is position 5.
        if (selectionStart < 0 || selectionEnd < 0) {
            Selection.setSelection(getText(), getText().length());
        } else if (selectionStart != selectionEnd && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reached only on ACTION_DOWN with a real range, such as 2 to 5. A collapsed cursor,
            // where start equals end, and any move or up event skip it. The reference is taken
            // first because setText(null) installs a new empty Editable while the old one keeps
            // its content, which is then set back.
            Editable text = getText();
            setText(null);
            setText(text);
        }
        // The normal dispatch runs for every touch, after any adjustment above.
        return super.dispatchTouchEvent(event);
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

    public void storePadding() {
        this.mPaddingLeft = getPaddingLeft();
        this.mPaddingBottom = getPaddingBottom();
        this.mPaddingRight = getPaddingRight();
        this.mPaddingTop = getPaddingTop();
    }
}
