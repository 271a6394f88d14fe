/*
 * A LinearLayout that, when built, hands its XML attributes to StyleApplier and applies what comes
 * back through its callback: clickability and a background taken from a resource ID or a Drawable.
 * Fonts reported to it are ignored. Every background change is wrapped in storePadding and
 * restorePadding, so the padding set before the change survives it.
 */
package ir.melverex.nitro.CoustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ir.melverex.nitro.theme.StyleApplier;

public class NitroLinearLayout extends LinearLayout {
  /**
   * Padding captured by the last storePadding call; all four start at zero, mPaddingTop through
   * Java's default for int.
   */
  private int mPaddingLeft = 0;
  private int mPaddingTop;
  private int mPaddingBottom = 0;
  private int mPaddingRight = 0;

  public NitroLinearLayout(Context context) {
    super(context);
    // With no XML, StyleApplier is given null attributes.
    setupView(null);
  }

  public NitroLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupView(attrs);
  }

  public NitroLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupView(attrs);
  }

  private void restorePadding() {
    setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
  }

  private void setupView(AttributeSet attrs) {
    // The StyleApplier is not kept; all its effects arrive through this callback.
    new StyleApplier(getContext(), attrs, new StyleApplier.StyleCallback() {
      @Override
      public void onFontHandle(Typeface font) {

      }

      @Override
      public void onSelectorHandle(Boolean clickable) {
        setClickable(clickable);
      }

      @Override
      public void onShapeHandle(final int resID) {
        try {
          // Routed through the override below, so padding is kept; any exception is printed and
          // swallowed, leaving the old background.
          setBackgroundResource(resID);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onShapeHandle(final Drawable drawable) {
        try {
          // setBackground exists only from API 16; View.setBackground delegates to
          // setBackgroundDrawable, so both branches reach the override.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
          } else {
            setBackground(drawable);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  // Setting a background resets padding, so it is saved and put back around the call.
  @Override
  public void setBackgroundDrawable(Drawable background) {
    storePadding();
    super.setBackgroundDrawable(background);
    restorePadding();
  }

  @Override
  public void setBackgroundResource(int resId) {
    storePadding();
    super.setBackgroundResource(resId);
    restorePadding();
  }

  /**
   * Public, so callers can capture padding themselves; restoring stays private.
   */
  public void storePadding() {
    mPaddingLeft = getPaddingLeft();
    mPaddingTop = getPaddingTop();
    mPaddingRight = getPaddingRight();
    mPaddingBottom = getPaddingBottom();
  }
}
