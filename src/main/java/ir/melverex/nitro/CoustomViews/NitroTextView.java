/*
 * Emoji-capable text view that takes its font, clickability and background from a StyleHandler
 * built from the layout attributes. Each constructor passes the attributes to setupView, whose
 * callback stores the typeface, sets clickability, or applies a background resource or drawable.
 * Both background setters save the current padding, let the superclass swap the background, then
 * write the saved padding back.
 */
package ir.melverex.nitro.CoustomViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.vanniktech.emoji.EmojiTextView;

import ir.melverex.nitro.theme.StyleHandler;

public class NitroTextView extends EmojiTextView {
    /**
     * Last typeface delivered by the handler; while it is null, setFont does nothing.
     */
    private Typeface mTypeFace;

    StyleHandler styleHandler;

    /**
     * Filled by storePadding and reapplied by restorePadding; all four start at zero.
     */
    private int mPaddingLeft = 0;
    private int mPaddingBottom = 0;
    private int mPaddingRight = 0;
    private int mPaddingTop;

    /**
     * Passes null attributes, so the handler gets no XML values.
     */
    public NitroTextView(Context context) {
        this(context,null);
    }



    public NitroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public NitroTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setupView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NitroTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
        setupView(attrs);
    }




    private void restorePadding(){
        setPadding(mPaddingLeft,mPaddingTop,mPaddingRight,mPaddingBottom);
    }
    private void setFont() {
        if (mTypeFace!=null)
        {
            setTypeface(mTypeFace);
        }
    }


    /**
     * The null check means a repeated call does not build a second handler and callback.
     */
    private void setupView(AttributeSet attrs) {
        if (styleHandler==null) {
            styleHandler = new StyleHandler(getContext(), attrs, new StyleHandler.StyleCallback() {
                @Override
                public void onFontHandle(Typeface typeface) {
                    mTypeFace=typeface;
                    setFont();
                }

                @Override
                public void onSelectorHandle(Boolean clickable) {
                    NitroTextView.this.setClickable(clickable);
                }

                @Override
                public void onShapeHandle(int resId) {
                    // A bad resource id is logged and skipped rather than thrown out of the
                    // callback.
                    try {
                        setBackgroundResource(resId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onShapeHandle(Drawable drawable) {
                    try {
                        // Below API 16 only setBackgroundDrawable exists; on newer versions
                        // setBackground delegates to it, so both branches reach the
                        // padding-preserving override.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            NitroTextView.this.setBackgroundDrawable(drawable);
                        } else {
                            NitroTextView.this.setBackground(drawable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    // Setting a background can reset the padding, so it is saved and put back around the call.
    @Override
    public void setBackgroundDrawable(Drawable background) {
        storePadding();        super.setBackgroundDrawable(background);
        restorePadding();
    }

    @Override
    public void setBackgroundResource(int resid) {
        storePadding();
        super.setBackgroundResource(resid);
        restorePadding();
    }

    /**
     * Must run before the superclass changes the background, because the new drawable's padding
     * can replace these values.
     */
    public void storePadding(){
        mPaddingLeft =getPaddingLeft();
        mPaddingBottom =getPaddingBottom();
        mPaddingRight =getPaddingRight();
        mPaddingTop =getPaddingTop();
}}
