/*
 * Hosts two tabs in a ViewPager, built as child fragments: the accepted-users list and the
 * new-users list. setupContent installs a FragmentPagerAdapter, links the TabLayout to the pager
 * so the tabs take the adapter's titles, selects a page, and then lets the manager style the tabs.
 * The views it uses come from bindViews, so bindViews has to run before setupContent.
 */
package ir.melverex.jomlak.fragments2;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.NitroFragment;

public final class RanksFragment extends NitroFragment {
    private JomlakManager api;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void readArguments() {
        // The manager comes from MainActivity when available, else a new one is made. Here it is
        // only used to style the tabs.
        api = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager : new JomlakManager(getActivity());
    }

    @Override
    public void setupContent() {
        // A limit of 2 keeps both pages alive while the other one is showing, so neither list
        // reloads when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                switch (position) {
                    // Position 1 gives the new-users page. Every other position, 0 included, falls
                    // to the default case and gives the accepted-users page.
                    default:
                        fragment = AcceptedUsersFragment.newInstance();
                        break;
                    case 1:
                        fragment = NewUsersFragment.newInstance();
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Two pages, so positions 0 and 1 are the only ones the pager asks for.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title;
                switch (position) {
                    default:
                        title = "تایید شده";
                        break;
                    case 1:
                        title = "تازه وارد ها";
                        break;
                }
                return title;
            }
        });

        // This must follow setAdapter so the tabs are built from getPageTitle; titles follow the
        // same default/1 split as getItem.
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager clamps an index past the end to the last page, so with two pages this selects
        // position 1, the new-users tab.
        viewPager.setCurrentItem(2, true);

        // Runs after setupWithViewPager so the tabs it customizes already exist.
        api.makeCustomTabs(tabLayout);
    }

    @Override
    protected void onShown() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_ranks;
    }

    @Override
    public void bindViews() {
        tabLayout = rootView.findViewById(R.id.TbRanks);
        viewPager = rootView.findViewById(R.id.VpRanks);

    }

}
