/*
 * Builds and controls a popup dialog made of two PopupWindows: a full-screen dim background and a
 * menu window whose content area receives a caller-supplied layout. CustomDialogBuilder collects
 * the settings, and build() passes them to the constructor, which inflates both windows, sizes the
 * menu, picks an animation style and installs the dismiss handling. show, showCentered and
 * DropDownRunnable open the windows and set the showing flag; dismiss and the background click
 * close them and clear it. Every anonymous Runnable here runs immediately on the calling thread
 * and is not posted.
 */
package ir.melverex.nitro.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.R;

public class PowerMenu {

    /**
     * showing is the only record of visibility: the show methods, DropDownRunnable and dismiss all
     * test or set it, and it is never read back from the PopupWindows.
     */
    boolean dismissOnClick = true, showBackground = true, showing = false;
    Context context;
    PopupWindow backgroundPopup, menuPopup;
    LinearLayout contentLayout;
    View menuView, backgroundView;
    private boolean hidden = false;

    public PowerMenu(final Context context, final CustomDialogBuilder customDialogBuilder) {

        this.context = context;

        new Runnable() {
            @Override
            public void run() {

                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The background is made clickable so a tap on the dimmed area reaches
                // backgroundClickListener; the alpha set here is later replaced by the builder's
                // value.
                backgroundView = mInflater.inflate(R.layout.layout_power_background, null);
                backgroundView.setOnClickListener(backgroundClickListener);
                backgroundView.setAlpha(0.25f);
                // The last argument leaves the background window unfocusable.
                backgroundPopup = new PopupWindow(backgroundView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

                menuView = mInflater.inflate(R.layout.layout_power_menu, null);
                int width = 0, height = 0;

                // Any menuWidth value other than MATCH_PARENT or WRAP_CONTENT leaves the width at 0.
                // menuHeight below works the same way.
                switch (customDialogBuilder.menuWidth) {
                    case NitroBase.SetupMode.MATCH_PARENT:
                        width = ViewGroup.LayoutParams.MATCH_PARENT;
                        break;
                    case NitroBase.SetupMode.WRAP_CONTENT:
                        width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        break;
                }

                switch (customDialogBuilder.menuHeight) {
                    case NitroBase.SetupMode.MATCH_PARENT:
                        height = ViewGroup.LayoutParams.MATCH_PARENT;
                        break;
                    case NitroBase.SetupMode.WRAP_CONTENT:
                        height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        break;
                }

                // contentLayout has to be looked up here because the second Runnable adds the
                // builder's layout into it.
                menuPopup = new PopupWindow(menuView, width, height);
                contentLayout = menuView.findViewById(R.id.LiContent);

            }
        }.run();

        new Runnable() {
            @Override
            public void run() {

                // setOutsideTouchable inverts its argument, so false here enables outside touches
                // on the menu popup; it is called again below with the same value.
                setOutsideTouchable(false);
                setShowBackground(customDialogBuilder.dimBackground);

                // Only the fade style is also applied to the background window; every other choice
                // animates the menu alone, and a value with no branch leaves the popup's style
                // untouched.
                if (customDialogBuilder.animation == MenuAnimation.none) {
                    // A style of 0 turns animation off for the menu window.
                    menuPopup.setAnimationStyle(0);
                } else if (customDialogBuilder.animation == MenuAnimation.defaultAnimation) {
                    menuPopup.setAnimationStyle(-1); // default
                } else if (customDialogBuilder.animation == MenuAnimation.fade) {
                    menuPopup.setAnimationStyle(R.style.FadeMenuAnimation);
                    backgroundPopup.setAnimationStyle(R.style.FadeMenuAnimation);
                } else if (customDialogBuilder.animation == MenuAnimation.showUpBottomLeft) {
                    menuPopup.setAnimationStyle(R.style.ShowUpAnimation_BL);
                } else if (customDialogBuilder.animation == MenuAnimation.showUpBottomRight) {
                    menuPopup.setAnimationStyle(R.style.ShowUpAnimation_BR);
                } else if (customDialogBuilder.animation == MenuAnimation.showUpTopLeft) {
                    menuPopup.setAnimationStyle(R.style.ShowUpAnimation_TL);
                } else if (customDialogBuilder.animation == MenuAnimation.showUpTopRight) {
                    menuPopup.setAnimationStyle(R.style.ShowUpAnimation_TR);
                } else if (customDialogBuilder.animation == MenuAnimation.showUpCenter) {
                    menuPopup.setAnimationStyle(R.style.ShowUpAnimation_Center);
                } else if (customDialogBuilder.animation == MenuAnimation.elasticBottomLeft) {
                    menuPopup.setAnimationStyle(R.style.ElasticMenuAnimation_BL);
                } else if (customDialogBuilder.animation == MenuAnimation.elasticBottomRight) {
                    menuPopup.setAnimationStyle(R.style.ElasticMenuAnimation_BR);
                } else if (customDialogBuilder.animation == MenuAnimation.elasticTopLeft) {
                    menuPopup.setAnimationStyle(R.style.ElasticMenuAnimation_TL);
                } else if (customDialogBuilder.animation == MenuAnimation.elasticTopRight) {
                    menuPopup.setAnimationStyle(R.style.ElasticMenuAnimation_TR);
                } else if (customDialogBuilder.animation == MenuAnimation.elasticCenter) {
                    menuPopup.setAnimationStyle(R.style.ElasticMenuAnimation_Center);
                } else if (customDialogBuilder.animation == MenuAnimation.slide) {
                    menuPopup.setAnimationStyle(R.style.SlideMenuAnimation);
                }

                backgroundView.setBackgroundColor(customDialogBuilder.backgroundColor);
                // The builder's alpha replaces the 0.25 set at inflation.
                backgroundView.setAlpha(customDialogBuilder.backgroundAlfa);

                setOutsideTouchable(false);
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // contentLayout stays 0 when setContentLayout was never called, and inflating id 0
                // throws, so the builder must be given a layout before build().
                View view = mInflater.inflate(customDialogBuilder.contentLayout, null);
                contentLayout.addView(view);

                // A custom style other than -1 overrides the animation chosen above because it is
                // applied last.
                if (customDialogBuilder.customAnimationStyle != -1) {
                    menuPopup.setAnimationStyle(customDialogBuilder.customAnimationStyle);
                }

                // Runs whenever the menu window closes, including through an outside touch. With
                // dismissOnClick set it also closes the background. Otherwise it clears showing
                // and reopens the menu centred on its own content view, so an outside touch puts
                // the menu straight back.
                menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (dismissOnClick) {
                            dismiss();
                        } else {
                            showing = false;
                            show(menuView);
                        }
                    }
                });

            }
        }.run();

    }


    /**
     * Forwards to HashTagHelperFactory and returns its result unchanged, without needing a
     * PowerMenu instance.
     */
    public static HashTagHelper create(int color, ClickableLinkSpan.OnLinkClickListener onLinkClickListener, char... hashTagChars) {
        return HashTagHelperFactory.create(color, onLinkClickListener, hashTagChars);
    }


    public void refresh() {
        new Runnable() {
            @Override
            public void run() {
                // update() pushes the new focusable state to a window that is already on screen.
                menuPopup.setFocusable(true);
                menuPopup.update();
            }
        }.run();
    }

    /**
     * SetupMode.MATCH_PARENT and WRAP_CONTENT map to the layout sizes of the same names. Any other
     * value gives width 0. Layout params of other types are left unchanged.
     */
    public void setContentWidth(final int width) {
        new Runnable() {
            @Override
            public void run() {
                // The two branches compute the same size and differ only in the params class they
                // cast to.
                if (contentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {

                    int lParam = 0;
                    if (width == NitroBase.SetupMode.MATCH_PARENT) lParam = ViewGroup.LayoutParams.MATCH_PARENT;
                    else if (width == NitroBase.SetupMode.WRAP_CONTENT)
                        lParam = ViewGroup.LayoutParams.WRAP_CONTENT;

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                    params.width = lParam;
                    // setLayoutParams is needed so the changed width triggers a new layout.
                    contentLayout.setLayoutParams(params);
                } else if (contentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    int lParam = 0;
                    if (width == NitroBase.SetupMode.MATCH_PARENT) lParam = ViewGroup.LayoutParams.MATCH_PARENT;
                    else if (width == NitroBase.SetupMode.WRAP_CONTENT)
                        lParam = ViewGroup.LayoutParams.WRAP_CONTENT;

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                    params.width = lParam;
                    contentLayout.setLayoutParams(params);
                }
            }
        }.run();
    }

    public void show(final View anchor) {
        new Runnable() {
            @Override
            public final void run() {
                // The flag guard keeps a second call made while the menu is showing from opening
                // the windows again.
                if (!isShowing()) {
                    // The background is opened before the menu so the menu window is added on top
                    // of it.
                    if (showBackground)
                        backgroundPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                    menuPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                    showing = true;
                }
            }
        }.run();
    }

    /** Shows the menu below the anchor, over the centred background. */
    public void showAnimated(View anchor) {
        // Runs at once on this thread and is not posted to the anchor's queue.
        new DropDownRunnable(this, anchor).run();
    }

    /**
     * A null Boolean throws here when it is unboxed.
     */
    public void setDismissOnClick(Boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Read only when a show method runs, so changing it while the menu is open leaves the
     * background as it is.
     */
    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        // The popup gets a background drawable along with the outside-touch setting, and the flag
        // is set to the opposite of the argument, so true turns outside touches off.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(!outsideTouchable);
    }

    public void showCentered() {
        new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) {

                    LayoutInflater mInflater = LayoutInflater.from(context);
                    // A freshly inflated view serves only as the parent passed to showAtLocation,
                    // and both windows are centred with no offset.
                    View view = mInflater.inflate(R.layout.tab, null);

                    if (showBackground)
                        backgroundPopup.showAtLocation(view, Gravity.CENTER, 0, 0);

                    menuPopup.showAtLocation(view, Gravity.CENTER, 0, 0);

                    showing = true;
                }
            }
        }.run();
    }

    public void dismiss() {
        new Runnable() {
            @Override
            public void run() {
                // Does nothing when showing is false. Dismissing the menu window also runs the
                // dismiss listener set in the constructor.
                if (isShowing()) {
                    backgroundPopup.dismiss();
                    menuPopup.dismiss();
                    showing = false;
                }
            }
        }.run();
    }

    /**
     * Closes the menu on a tap of the dimmed background only when dismissOnClick is set; otherwise
     * the tap is ignored.
     */
    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dismissOnClick) {
                dismiss();
            }
        }
    };


    public boolean isShowing() {
        return showing;
    }

    /**
     * Integer codes for the animation choice read by the constructor. The constructor compares the
     * values directly, so any new code needs its own branch there.
     */
    public static final class MenuAnimation {

        public static final int showUpTopRight = 1;
        public static final int showUpTopLeft = 2;
        public static final int showUpBottomRight = 3;
        public static final int showUpBottomLeft = 4;
        public static final int showUpCenter = 5;
        public static final int elasticTopRight = 6;
        public static final int elasticTopLeft = 7;
        public static final int elasticBottomRight = 8;
        public static final int elasticBottomLeft = 9;
        public static final int elasticCenter = 10;
        public static final int fade = 11;
        public static final int defaultAnimation = 12;
        public static final int slide = 13;
        public static final int none = 14;
        private static final int[] allValues = {showUpTopRight, showUpTopLeft,
                showUpBottomRight, showUpBottomLeft, showUpCenter, elasticTopRight,
                elasticTopLeft, elasticBottomRight, elasticBottomLeft, elasticCenter, fade, defaultAnimation, slide, none};

        protected MenuAnimation() {
        }
    }

    /**
     * Holds one PowerMenu's settings with the defaults shown. build() passes this builder itself
     * to the constructor, which reads it once.
     */
    public static final class CustomDialogBuilder {

        boolean dimBackground = true;
        private View.OnClickListener backgroundClickListener = null;
        /**
         * A customAnimationStyle of -1 means no custom style, and animation defaults to the
         * platform's default style.
         */
        int contentLayout, backgroundColor = Color.BLACK, animation = MenuAnimation.defaultAnimation, customAnimationStyle = -1;
        float backgroundAlfa = 0.3f;
        private int menuWidth = NitroBase.SetupMode.MATCH_PARENT, menuHeight = NitroBase.SetupMode.WRAP_CONTENT;
        private Context context;
        private boolean dismissOnClick = false;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        public final CustomDialogBuilder setContentLayout(int layoutResID) {
            contentLayout = layoutResID;
            return this;
        }

        /**
         * Each call builds a new menu with new windows.
         */
        public final PowerMenu build() {
            return new PowerMenu(this.context, this);
        }

    }
}
