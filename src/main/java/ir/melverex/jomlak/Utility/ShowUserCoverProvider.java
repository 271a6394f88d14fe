/*
 * Shows one profile cover image full screen and lets the owner delete it. The window has no title
 * bar and is marked secure. OnActivityReady reads the intent extras, chooses the cover URL and
 * calls setupPager, which builds a one-page pager. That method uses helper, which initHelpers
 * creates, and the views, which initUi looks up, so both of those must have run first. The delete
 * menu is wired only when the MyPhotos extra is true; otherwise the more button is hidden.
 */
package ir.melverex.jomlak.Utility;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.CoustomViews.ImageViewTouchViewPager;
import ir.melverex.nitro.Library.Slider.ViewPagerFragment;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

public class ShowUserCoverProvider extends NitroActivity {
    @Override
    public int getActivityRes() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.show_user_profiles_provider_activity;
    }

    @Override
    public void configEngine() {
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        // The API check limits it to Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void finish() {
        // This uses helper, so initHelpers must already have set it. OnActivityReady can call this
        // early, when the extras are missing.
        super.finish();
        helper.animEndBottom();
    }

    @Override
    public void initHelpers() {
        helper = new JomlakManager(this);
        // In release mode, uncaught exceptions on any thread without its own handler go to
        // CrashHandler.
        if (helper.RunModeIsRelease()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        helper.animStartTop();
    }

    @Override
    public void initUi() {
        viewPager = findViewById(R.id.VpProfileImage);
        moreButton = findViewById(R.id.ImMore);
        backButton = findViewById(R.id.ImBack);
        arrowLeft = findViewById(R.id.ImArrowLeft);
        arrowRight = findViewById(R.id.ImArrowRight);
        statusText = findViewById(R.id.TvProfileImageStatus);
    }

    @Override
    public void OnActivityReady() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            myPhotos = extras.getBoolean("MyPhotos", false);
            // Both extras are read with an empty default, so a missing key counts as empty. For
            // example, if Cover is set but UserId is absent, control falls to the MyPhotos branch,
            // and if that is false too the screen closes.
            if (!extras.getString("Cover", "").isEmpty() && !extras.getString("UserId", "").isEmpty()) {
                coverUrl = extras.getString("Cover");
                extras.getString("UserId");
                setupPager();
            } else if (myPhotos) {
                // For the user's own profile, the cover comes from helper instead of the intent.
                coverUrl = helper.getCover();
                setupPager();
            } else {
                finish();
            }
        } else {
            finish();
        }

        // finish() only asks the activity to close and then returns, so the code below still runs
        // after an early finish above.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // myPhotos alone decides whether deletion is offered; anyone else's view gets no more
        // button.
        if (myPhotos) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MenuPresenter menu = new MenuPresenter(getContext(), MenuPresenter.MenuMode.NORMAL);
                    menu.addItem(new MenuItem()
                            .setTitle("حذف کاور")
                            .setListener(new MenuItem.ItemClickListener() {
                                @Override
                                public void onClick() {
                                    // The menu is dismissed right after the request starts,
                                    // without waiting for its result. The screen closes only from
                                    // onSuccess.
                                    helper.deleteCover(new NitroBase.ActionListener() {
                                        @Override
                                        public void onSuccess() {
                                            finish();
                                        }

                                        @Override
                                        public void onFailure() {

                                        }
                                    });
                                    menu.dismissMenu();
                                }
                            }));
                    menu.showAnimated(v);
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    JomlakManager helper;
    private ImageView backButton;
    private ImageView moreButton;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private TextView statusText;
    private ImageViewTouchViewPager viewPager;
    private int pageIndex = 0;
    private Boolean myPhotos = false;
    String coverUrl;

    private void setupPager() {
        // An empty URL closes the screen instead of showing an empty pager.
        if (coverUrl.length() == 0) {
            finish();
        } else {
            // Clears an earlier adapter and its page views so that a repeat call starts from a
            // fresh pager.
            if (viewPager.getAdapter() != null) {
                viewPager.removeAllViews();
                viewPager.setAdapter(null);
            }
            viewPager.setOffscreenPageLimit(1);
            // The adapter has exactly one page. FragmentStatePagerAdapter calls getItem when it
            // needs that page's fragment, and coverUrl is read at that moment.
            viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return 1;
                }

                @Override
                public Fragment getItem(int position) {
                    ViewPagerFragment fragment = null;
                    fragment = new ViewPagerFragment(getBaseContext(), true).loadImageFrom(coverUrl).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    return fragment;
                }
            });
            statusText.setText("کاور پروفایل");
            // The arrows are hidden and the status text is fixed, since a single page has nothing
            // to step to.
            arrowLeft.setVisibility(View.INVISIBLE);
            arrowRight.setVisibility(View.INVISIBLE);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
}
