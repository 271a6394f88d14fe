package ir.melverex.jomlak.fragments2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.NitroFragment;

/**
 * Search fragment manager
 *
 * @see NitroFragment
 */
public final class SearchManagerFragment extends NitroFragment {
    /**
     * Bound in bindViews, so setupContent can only use these after bindViews has run.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private JomlakManager  appHelper;
    //Fragment Data
    private String searchQuery2;

    /**
     * The field names do not match their types: searchQuery holds the hashtags tab, tagsFragment
     * the jomlaks tab, and postsFragment the users tab. SearchRunnable reaches all three through
     * these fields.
     */
    SearchHashtagsFragment searchQuery;
    SearchJomlaksFragment tagsFragment;
    SearchUsersFragment postsFragment;

    /**
     * Needs non-null arguments. A missing "Search" key gives an empty query, and each child tab
     * receives that query.
     */
    @Override
    public void readArguments() {
        //Read Arguments
        searchQuery2 = getArguments().getString("Search", "");
        //Get JomlakManager
        appHelper = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager : new JomlakManager(getActivity());
    }

    @Override
    public void setupContent() {
        //Create Fragments
        SearchHashtagsFragment hashtagsFragment = new SearchHashtagsFragment();
        Bundle hashtagsArgs = new Bundle();
        hashtagsArgs.putString("Search", searchQuery2);
        hashtagsFragment.setArguments(hashtagsArgs);
        searchQuery = hashtagsFragment;

        SearchJomlaksFragment jomlaksFragment = new SearchJomlaksFragment();
        Bundle jomlaksArgs = new Bundle();
        jomlaksArgs.putString("Search", searchQuery2);
        jomlaksFragment.setArguments(jomlaksArgs);
        tagsFragment = jomlaksFragment;

        SearchUsersFragment usersFragment = new SearchUsersFragment();
        Bundle usersArgs = new Bundle();
        usersArgs.putString("Search", searchQuery2);
        usersFragment.setArguments(usersArgs);
        postsFragment = usersFragment;

        //ViewPager
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is users, 1 is hashtags and 2 is jomlaks. getPageTitle must use the
                // same order.
                switch (position) {
                    case 1:
                        return searchQuery;
                    case 2:
                        return tagsFragment;
                    default:
                        return postsFragment;
                }
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 1:
                        return "هشتگ ها";
                    case 2:
                        return "جملک ها";
                    default:
                        return "کاربران";
                }
            }
        });
        // Creates one tab per page from getPageTitle, so makeCustomTabs must run after this.
        tabLayout.setupWithViewPager(viewPager);
        // Opens on the jomlaks tab, which is position 2.
        viewPager.setCurrentItem(2, true);
        appHelper.makeCustomTabs(tabLayout);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_search_manager;
    }

    @Override
    public void bindViews() {
        tabLayout = (TabLayout) this.rootView.findViewById(R.id.TbSearches);
        viewPager = (ViewPager) this.rootView.findViewById(R.id.VpSearches);
    }

    /** A results fragment that searches for the query when it is set up. */
    public static SearchManagerFragment newInstance(String query) {
        SearchManagerFragment fragment = new SearchManagerFragment();
        Bundle args = new Bundle();
        args.putString("Search", query);
        fragment.setArguments(args);
        return fragment;
    }

    /** Searches again, on all three tabs, once their views exist. */
    public void search(String query) {
        appHelper.handler.post(new SearchRunnable(this, query));
    }

    @Override
    protected void onShown() {
    }
}
