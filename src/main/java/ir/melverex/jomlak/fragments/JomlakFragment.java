/*
 * Hosts a four-page tabbed feed inside this fragment, one feed fragment per tab, and wires header
 * buttons for support and settings. setupContent uses the views that bindViews finds and the
 * manager that readArguments picks, so both must run before it. The adapter's getCount, getItem
 * and getPageTitle share the same position numbering, and TabLayout takes its titles from that
 * adapter.
 */
package ir.melverex.jomlak.fragments;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.Setting.SettingActivity;
import ir.melverex.jomlak.feed.FollowingJomlaksFragment;
import ir.melverex.jomlak.feed.HotJomlaksFragment;
import ir.melverex.jomlak.feed.NewestJomlaksFragment;
import ir.melverex.jomlak.feed.SelectedJomlaksFragment;
import ir.melverex.nitro.NitroFragment;

public final class JomlakFragment extends NitroFragment {
    /**
     * Shared manager taken from MainActivity when this fragment is hosted there, otherwise a
     * separate instance; setupContent uses it to style the tabs and show the support dialog.
     */
    JomlakManager helper;
    private TabLayout tabLayout;
    private ImageView settingButton, supportButton;
    private ViewPager viewPager;

    @Override
    public final int getLayoutRes() {
        return R.layout.fr_jomlaks;
    }

    @Override
    public final void setupContent() {
        // With four pages the farthest page is three positions away, so a limit of 4 keeps every
        // page's fragment alive once created instead of rebuilding it on each tab switch.
        viewPager.setOffscreenPageLimit(4);
        // Uses the child fragment manager because the feed pages are nested inside this fragment
        // rather than the activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public final Fragment getItem(int position) {
                final Fragment fragment;
                // Position 0 and any out-of-range position fall back to FollowingJomlaksFragment.
                // getCount must stay in step with these cases.
                switch (position) {
                    case 1:
                        fragment = new HotJomlaksFragment();
                        break;
                    case 2:
                        fragment = new SelectedJomlaksFragment();
                        break;
                    case 3:
                        fragment = new NewestJomlaksFragment();
                        break;
                    default:
                        fragment = new FollowingJomlaksFragment();
                        break;
                }
                return fragment;
            }

            @Override
            public final int getCount() {
                // Must match the positions handled in getItem and getPageTitle; a larger count
                // would show extra Following pages with empty titles.
                return 4;
            }

            @Override
            public final CharSequence getPageTitle(int position) {
                final String title;
                // Unlike getItem, position 0 has its own case here, so only out-of-range positions
                // get an empty title.
                switch (position) {
                    case 1:
                        title = "محبوب";
                        break;
                    case 2:
                        title = "برگزیده";
                        break;
                    case 3:
                        title = "جدید";
                        break;
                    case 0:
                        title = "دوستان";
                        break;
                    default:
                        title = "";
                        break;
                }
                return title;
            }
        });
        // Builds one tab per adapter page using getPageTitle, so it has to come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Opens on position 3, the Newest feed, with a smooth scroll rather than on the first tab.
        viewPager.setCurrentItem(3, true);
        // Runs after setupWithViewPager so the tabs it customizes already exist.
        helper.makeCustomTabs(tabLayout);
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                helper.showSupportDialog(view);
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
    }

    @Override
    public final void bindViews() {
        rootView.findViewById(R.id.PliJomlak);
        supportButton = rootView.findViewById(R.id.ImSupport);
        settingButton = rootView.findViewById(R.id.ImSetting);
        tabLayout = rootView.findViewById(R.id.TbJomlak);
        viewPager = rootView.findViewById(R.id.VpJomlak);
    }

    @Override
    public final void readArguments() {
        // Reuses the activity's jomlakManager when hosted by MainActivity; in any other activity a
        // new JomlakManager is built from that activity.
        helper = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager
                : new JomlakManager(getActivity());
    }

    @Override
    protected final void onShown() {}

}
