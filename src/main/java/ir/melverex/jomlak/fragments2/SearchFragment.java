/*
 * Switches a container between a browse view, which is RanksFragment, and a search view, which is
 * SearchManagerFragment, driven by a MaterialSearchView. mode and query hold the state;
 * showSearchResult reads them and runs a child fragment transaction that adds, shows, hides or
 * removes the two fragments by tag. Submitting a non-blank query switches to SEARCH, and closing
 * the search view returns to BROWSE. setupContent calls showSearchResult once before attaching the
 * listener, so the browse view is in place from the start.
 */
package ir.melverex.jomlak.fragments2;

import android.support.annotation.IntDef;
import android.support.v4.app.FragmentTransaction;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.Library.SearchView.MaterialSearchView;
import ir.melverex.nitro.NitroFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SearchFragment extends NitroFragment {
    private MaterialSearchView searchView;
    @SearchFragment.SearchMode
    int mode = SearchFragment.SearchMode.BROWSE;
    /**
     * Holds the last submitted non-blank query, and is handed to the search manager on each switch
     * to SEARCH.
     */
    String query = "";
    JomlakManager api;

    // Shows the ranks pages while browsing, or the search results for the current query
    private void showSearchResult() {
        FragmentTransaction fr = getChildFragmentManager().beginTransaction();
        fr.setCustomAnimations(R.anim.fr_show, R.anim.fr_hide);
        if (mode == SearchFragment.SearchMode.BROWSE) {
            // In browse mode the search manager is removed rather than hidden, so the next search
            // builds a new one from the current query.
            if (getChildFragmentManager().findFragmentByTag("SEARCH_MANAGER") != null) {
                fr.remove(getChildFragmentManager().findFragmentByTag("SEARCH_MANAGER"));
            }

            if (getChildFragmentManager().findFragmentByTag("RANKS") != null) {
                fr.show(getChildFragmentManager().findFragmentByTag("RANKS"));
            } else {
                // The ranks page is created only once and afterwards just shown or hidden, which
                // keeps its tabs and lists.
                fr.add(R.id.FlSearch, new RanksFragment(), "RANKS");
            }

        } else {
            // Searching hides the ranks page; leaving search shows it again (above).
            if (getChildFragmentManager().findFragmentByTag("RANKS") != null)
                fr.hide(getChildFragmentManager().findFragmentByTag("RANKS"));
            if (getChildFragmentManager().findFragmentByTag("SEARCH_MANAGER") != null) {
                fr.show(getChildFragmentManager().findFragmentByTag("SEARCH_MANAGER"));

                // An existing search manager is reused and given the new query through search()
                // instead of being rebuilt.
                SearchManagerFragment searchManager = (SearchManagerFragment) getChildFragmentManager().findFragmentByTag("SEARCH_MANAGER");
                searchManager.search(query);

            } else {
                // The first search creates the manager with the query as its starting argument.
                fr.add(R.id.FlSearch, SearchManagerFragment.newInstance(query), "SEARCH_MANAGER");
            }
        }
        // Every branch above only queues operations, and nothing changes on screen until this
        // commit.
        fr.commit();
    }

    @Override
    public void readArguments() {
        api = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager : new JomlakManager(getActivity());
    }

    @Override
    public void setupContent() {
        // Runs before the listener is attached; with mode at BROWSE this puts the ranks page in
        // the container.
        showSearchResult();

        searchView.set_activity(getActivity());
        searchView.showVoice(false);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A blank or whitespace-only query shows a message and leaves mode and query
                // unchanged.
                if (query.trim().isEmpty()) {
                    api.show("لطفا برای سرچ متنی وارد کنید.");
                } else {
                    SearchFragment.this.query = query;
                    SearchFragment.this.mode = SearchFragment.SearchMode.SEARCH;
                    showSearchResult();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }

            @Override
            public void onClose() {
                // Closing the search view always returns to browse mode, whatever query was last
                // run.
                SearchFragment.this.mode = SearchFragment.SearchMode.BROWSE;
                showSearchResult();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_search;
    }

    @Override
    public void bindViews() {
        searchView = rootView.findViewById(R.id.materialSearchView);
    }

    @Override
    protected void onShown() {

    }

    /**
     * Source-only int constants that limit mode to BROWSE (1) or SEARCH (2) under lint checking.
     */
    @IntDef({SearchFragment.SearchMode.BROWSE, SearchFragment.SearchMode.SEARCH})
    @Retention(RetentionPolicy.SOURCE)
    @interface SearchMode {
        int BROWSE = 1;
        int SEARCH = 2;
    }
}
