/*
 * Hosts three search result tabs in a ViewPager, each a child fragment given the same query under
 * the "Search" argument key. readArguments must run before setupContent, because the query and
 * JomlakManager it stores are used to build the tabs and style the TabLayout. bindViews must also
 * have found the pager and tab views by then. search() later hands a new query to SearchRunnable,
 * which calls the three tab fragments' load methods through the package-visible fields, so those
 * fields can only be used after setupContent has filled them.
 */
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
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private JomlakManager  appHelper;
    //Fragment Data
    private String query;

    /**
     * The three result tabs. SearchRunnable reaches all three through these fields.
     */
    SearchHashtagsFragment hashtagsFragment;
    SearchJomlaksFragment jomlaksFragment;
    SearchUsersFragment usersFragment;

    /**
     * The query falls back to an empty string when the "Search" key is absent, but getArguments()
     * itself must be non-null; newInstance ensures that. When the host is MainActivity its own
     * JomlakManager is reused, and any other host gets a fresh one.
     */
    @Override
    public void readArguments() {
        //Read Arguments
        query = getArguments().getString("Search", "");
        //Get JomlakManager
        appHelper = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager : new JomlakManager(getActivity());
    }

    @Override
    public void setupContent() {
        //Create Fragments
        hashtagsFragment = new SearchHashtagsFragment();
        Bundle hashtagsArgs = new Bundle();
        hashtagsArgs.putString("Search", query);
        hashtagsFragment.setArguments(hashtagsArgs);

        jomlaksFragment = new SearchJomlaksFragment();
        Bundle jomlaksArgs = new Bundle();
        jomlaksArgs.putString("Search", query);
        jomlaksFragment.setArguments(jomlaksArgs);

        usersFragment = new SearchUsersFragment();
        Bundle usersArgs = new Bundle();
        usersArgs.putString("Search", query);
        usersFragment.setArguments(usersArgs);

        //ViewPager
        viewPager.setOffscreenPageLimit(3);
        // Position 1 maps to the hashtag tab, 2 to the jomlak tab, and 0 or any other value to the
        // user tab. getPageTitle uses the same mapping, so the two switches must change together.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return hashtagsFragment;
                    case 2:
                        return jomlaksFragment;
                    default:
                        return usersFragment;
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
        tabLayout.setupWithViewPager(viewPager);
        // Opens on position 2, the jomlak tab, with a smooth scroll.
        viewPager.setCurrentItem(2, true);
        // Runs after setupWithViewPager so the three tabs it customises already exist.
        appHelper.makeCustomTabs(tabLayout);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_search_manager;
    }

    @Override
    public void bindViews() {
        tabLayout = this.rootView.findViewById(R.id.TbSearches);
        viewPager = this.rootView.findViewById(R.id.VpSearches);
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
        // The runnable is posted rather than run directly, so the loads happen on a later pass of
        // the handler's queue; the three tab fields must be set by then.
        appHelper.handler.post(new SearchRunnable(this, query));
    }

    @Override
    protected void onShown() {
    }
}
