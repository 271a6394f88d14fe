/*
 * Shows hashtags matching a search string, page by page, in a RecyclerView, and opens
 * HashtagActivity when one is tapped. The search starts from the "Search" argument. Page loads run
 * through PagingHelper callbacks that call loadHashtags with the current search and a page number.
 * loadHashtags with page 0 installs a fresh helper. Any other page clears the list when it is page
 * 1, then calls api.searchHashtags and appends each parsed entry of the reply's "Hashtags" array
 * to the adapter. The search field is shared state: each call overwrites it, and later page
 * requests read it back.
 */
package ir.melverex.jomlak.fragments2;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import ir.melverex.jomlak.HashtagActivity;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.adapter.HashtagAdapter;
import ir.melverex.jomlak.model.Hashtag;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.NitroFragment;
import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchHashtagsFragment extends NitroFragment {
    RecyclerView list;
    SwipeRefreshLayout swipeRefresh;
    String search;
    JomlakManager api;
    private HashtagAdapter adapter;

    @Override
    public void readArguments() {
        // Needs an arguments bundle; when it has no "Search" key, the search is an empty string.
        search = getArguments().getString("Search", "");
        api = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager : new JomlakManager(getActivity());
    }

    @Override
    public void setupContent() {
        adapter = new HashtagAdapter(api, new HashtagAdapter.HashtagListener() {
            @Override
            public void onHashtagClick(String id, String hashtag) {
                Intent intent = new Intent(getActivity(), HashtagActivity.class);
                intent.putExtra("HashtagId", id);
                intent.putExtra("Hashtag", hashtag);
                startActivity(intent);
            }
        });

        list.setAdapter(adapter);

        // The helper is created 150 ms later on the manager's handler instead of right away, and
        // no request is made from this method directly.
        api.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new PagingHelper(getActivity(), list, swipeRefresh, new PagingHelper.PagingCallback() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onPageChanged(int page) {
                        // Each page the helper reports is loaded for the search stored in the
                        // field.
                        loadHashtags(search, page);
                    }
                });
            }
        }, 150);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_search_hashtags;
    }

    @Override
    public void bindViews() {
        list = rootView.findViewById(R.id.RvHashtags);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);

    }

    @Override
    protected void onShown() {

    }

    public void loadHashtags(final String search, int page) {
        // Stored first so that helper callbacks made later read this search rather than the one
        // from creation time.
        this.search = search;

        // Page 0 restarts paging; the helper then requests the pages itself
        if (page == 0) {
            new PagingHelper(getActivity(), list, swipeRefresh, new PagingHelper.PagingCallback() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onPageChanged(int page) {
                    // Reads the field instead of the parameter, so a later call with a different
                    // search changes what further pages ask for.
                    loadHashtags(SearchHashtagsFragment.this.search, page);
                }
            });
        } else {
            // Page 1 starts a new result list: for example, after pages 1 and 2 of an earlier
            // search, the old rows are dropped before the new first page is added. Higher pages
            // are appended.
            if (page == 1 && adapter.getItemCount() > 0) {
                adapter.clear();
            }

            swipeRefresh.setRefreshing(true);

            // The request uses the stored search and the given page, and the reply is handled on
            // the callback below.
            api.searchHashtags(SearchHashtagsFragment.this.search, page, new NitroBase.ResponseListener() {
                @Override
                public void onTextResponse(String response) {
                    swipeRefresh.setRefreshing(false);

                }

                @Override
                public void onJsonResponse(JSONObject result) {
                    swipeRefresh.setRefreshing(false);

                    try {
                        JSONArray array = result.getJSONArray("Hashtags");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            try {
                                Hashtag model = new Hashtag().parse(item);
                                adapter.addHashtag(model);
                            } catch (JSONException e) {
                                // An entry that fails to parse is only printed and skipped, unlike
                                // a missing "Hashtags" array, which goes to ErrorHandler.
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        swipeRefresh.setRefreshing(false);

                        // Reached when the reply lacks a readable "Hashtags" array; rows from
                        // earlier pages stay in place.
                        api.ErrorHandler("FrSearchHashtags , SearchHashtags, onResponse", e.toString());
                    }
                }
            });
        }
    }

}
