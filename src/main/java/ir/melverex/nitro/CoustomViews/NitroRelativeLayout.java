/*
 * Does the same as the LinearLayout variant, for a RelativeLayout. It passes its attributes to
 * StyleApplier and applies the callback's clickable flag and resource or Drawable background, and
 * it ignores fonts. Each background setter first saves the four padding values and then writes
 * them back, so the padding in place before a background change is kept.
 */
package ir.melverex.nitro.CoustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ir.melverex.nitro.theme.StyleApplier;

public class NitroRelativeLayout extends RelativeLayout {
  /**
   * Hold the padding from the latest storePadding; zero until then, mPaddingTop by Java's int
   * default.
   */
  private int mPaddingLeft = 0;
  private int mPaddingTop;
  private int mPaddingBottom = 0;
  private int mPaddingRight = 0;

  public NitroRelativeLayout(Context context) {
    super(context);
    // Code-only construction passes null attributes to StyleApplier.
    setupView(null);
  }

  public NitroRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupView(attrs);
  }

  public NitroRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupView(attrs);
  }

  private void restorePadding() {
    setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
  }

  private void setupView(AttributeSet attrs) {
    // No reference to the applier is stored; the callback carries every result.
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
          // Calls the padding-keeping override; on failure the stack trace is printed and the
          // prior background stays.
          setBackgroundResource(resID);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onShapeHandle(final Drawable drawable) {
        try {
          // Below API 16 only setBackgroundDrawable exists; above, setBackground calls it, so
          // padding is kept either way.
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
   * Reads current padding into the fields for restorePadding to reapply.
   */
  public void storePadding() {
    mPaddingLeft = getPaddingLeft();
    mPaddingTop = getPaddingTop();
    mPaddingRight = getPaddingRight();
    mPaddingBottom = getPaddingBottom();
  }
}
