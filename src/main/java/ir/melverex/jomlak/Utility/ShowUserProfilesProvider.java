/*
 * Shows a user's profile photos in a swipeable, full-screen pager inside a secure, title-less
 * window, and lets the owner delete the photo on screen. The photos are held in a JSONArray,
 * either parsed from the ProfilePhotos extra or, for the owner, fetched from helper. Each element
 * serves both as the image source for its page and as the id passed on deletion. setupPager
 * rebuilds the adapter from the current array, hands page selections to an ImagePagerHelper, and
 * closes the screen once the array is empty. After a successful delete, the array is reloaded and
 * the pager rebuilt.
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
import ir.melverex.nitro.theme.ImagePagerHelper;
import ir.melverex.nitro.theme.MenuPresenter;

import org.json.JSONArray;
import org.json.JSONException;

public class ShowUserProfilesProvider extends NitroActivity {
    @Override
    public int getActivityRes() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.show_user_profiles_provider_activity;
    }

    @Override
    public void configEngine() {
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays,
        // from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void finish() {
        // This uses helper, so initHelpers must already have run; OnActivityReady may call this
        // early.
        super.finish();
        helper.animEndBottom();
    }

    @Override
    public void initHelpers() {
        helper = new JomlakManager(this);
        // In release mode, uncaught exceptions on threads without their own handler go to
        // CrashHandler.
        if (helper.RunModeIsRelease()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        helper.animStartTop();
    }

    @Override
    public void initUi() {
        profilePager = findViewById(R.id.VpProfileImage);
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
            // Both extras use an empty default, so a missing key counts as empty. The list must
            // also parse as a JSON array; a string that does not is logged, and the screen closes
            // before any pager is built.
            if (!extras.getString("ProfilePhotos", "").isEmpty() && !extras.getString("UserId", "").isEmpty()) {
                try {
                    profilePhotos = new JSONArray(extras.getString("ProfilePhotos"));
                    extras.getString("UserId");
                    setupPager();
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            } else if (myPhotos) {
                // The owner's photos come from helper rather than the intent.
                profilePhotos = helper.getImageProfile();
                setupPager();
            } else {
                finish();
            }
        } else {
            finish();
        }

        // finish() does not stop this method, so the listeners below are attached even after an
        // early finish.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (myPhotos) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MenuPresenter menu = new MenuPresenter(getContext(), MenuPresenter.MenuMode.NORMAL);
                    menu.addItem(new MenuItem()
                            .setTitle("حذف عکس")
                            .setListener(new MenuItem.ItemClickListener() {
                                @Override
                                public void onClick() {
                                    try {
                                        // The pager's current position indexes straight into
                                        // profilePhotos, because page i was built from element i.
                                        // For example, with page 2 on screen, element 2 is sent
                                        // for deletion.
                                        String id = profilePhotos.getString(profilePager.getCurrentItem());
                                        helper.deleteProfilePhoto(id, new NitroBase.ActionListener() {
                                            @Override
                                            public void onSuccess() {
                                                // The list is fetched again and the pager rebuilt.
                                                // This goes back to page 0, and the screen closes if
                                                // no photo is left.
                                                profilePhotos = helper.getImageProfile();
                                                setupPager();
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                        // The menu is dismissed right after the request starts. If
                                        // reading the id throws, this line is skipped and the menu
                                        // stays open.
                                        menu.dismissMenu();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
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
    ImagePagerHelper pagerHelper;
    ImageViewTouchViewPager profilePager;
    private int pageIndex = 0;
    private Boolean myPhotos = false;
    JSONArray profilePhotos;

    final void setupPager() {
        // An empty array drops the pager's pages and closes the screen, so the pager never has
        // zero pages.
        if (profilePhotos.length() == 0) {
            profilePager.setAdapter(null);
            finish();
        } else {
            // Drops the earlier adapter and its page views, so a rebuild after a delete starts
            // clean.
            if (this.profilePager.getAdapter() != null) {
                this.profilePager.removeAllViews();
                this.profilePager.setAdapter(null);
            }
            // Keeping as many off-screen pages as there are photos means every page stays loaded;
            // with 4 photos the limit is 4.
            this.profilePager.setOffscreenPageLimit(profilePhotos.length());
            profilePager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    // The count is read from the field on each call, so it follows whichever array
                    // is in place at that time.
                    return profilePhotos.length();
                }

                @Override
                public Fragment getItem(int position) {
                    ViewPagerFragment fragment = null;
                    try {
                        // The element at this position is the page's image source, and clicks on
                        // the image do nothing.
                        fragment = new ViewPagerFragment(getBaseContext(), true).loadImageFrom(profilePhotos.getString(position)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return fragment;
                }
            });
            // The helper is built with the array and start index 0, matching setCurrentItem(0)
            // below.
            pagerHelper = new ImagePagerHelper(profilePhotos, 0, arrowLeft, arrowRight, statusText);
            this.profilePager.setCurrentItem(0);
            this.profilePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each newly selected position goes to pagerHelper, which was given the arrows
                    // and the status text.
                    pagerHelper.showItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }
}
