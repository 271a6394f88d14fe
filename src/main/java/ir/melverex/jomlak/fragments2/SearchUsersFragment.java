/*
 * Shows paged user search results in a RecyclerView and opens a user's profile when one is picked.
 * setupContent builds the adapter and wires a PagingHelper whose page changes call loadUsers. For
 * page 0, loadUsers resets the list and paging; for any other page it waits 200 ms, then asks
 * JomlakManager.searchUser for that page and appends the parsed users. The adapter, swipe layout
 * and recycler must be bound before loadUsers runs. searchQuery is shared state: the delayed
 * request and later page changes read it when they run.
 */
package ir.melverex.jomlak.fragments2;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.adapter.SearchUserAdapter;
import ir.melverex.jomlak.model.User;
import ir.melverex.nitro.NitroBase.ResponseListener;
import ir.melverex.nitro.NitroFragment;
import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User search fragment
 *
 * @see NitroFragment
 */
public final class SearchUsersFragment extends NitroFragment {
    SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    JomlakManager  appHelper;
    //Fragment Data
    String searchQuery;

    SearchUserAdapter adapter;

    @Override
    public void readArguments() {
        //Read Arguments
        searchQuery = getArguments().getString("Search", "");
        //Get JomlakManager
        appHelper = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager : new JomlakManager(getActivity());
    }

    @Override
    public void setupContent() {
        // Picking a user opens UserActivity with the id and name under "UserId" and "Name";
        // onAuthRequired shows JomlakManager's login-required prompt instead.
        adapter = new SearchUserAdapter(appHelper, new SearchUserAdapter.SearchUserListener() {
            @Override
            public void onUserSelected(String userId, String userName) {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                intent.putExtra("UserId", userId);
                intent.putExtra("Name", userName);
                startActivity(intent);
            }

            @Override
            public void onAuthRequired() {
                appHelper.showLoginRequired();
            }
        });
        recyclerView.setAdapter(adapter);
        // Swipe refresh does nothing here; only page changes lead to a load.
        new PagingHelper(getActivity(), recyclerView, swipeRefresh, new PagingHelper.PagingCallback() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onPageChanged(int page) {
                loadUsers(searchQuery, page);
            }
        });

    }

    /**
     * call this to load users
     *
     * @param query search query
     * @param page  page parameter for loading
     *              page == 0 then remove all users and reset paging
     *              page == 1 && adapter.getItemCount > 0 then remove all and add new users
     *              page == other then add users to existing users  (like scrolling show more users)
     */
    public void loadUsers(String query, final int page) {
        // Stored first so that the paging callback and the delayed request below both use this
        // query.
        this.searchQuery = query;

        // Page 0 fetches nothing itself: it empties the list and attaches a fresh PagingHelper,
        // whose later page changes fetch with the new query.
        if (page == 0) {
            adapter.clear();
            new PagingHelper(getActivity(), recyclerView, swipeRefresh, new PagingHelper.PagingCallback() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onPageChanged(int page) {
                    loadUsers(searchQuery, page);
                }
            });
        } else {
            //Remove all users if page = 1 and has user
            if (page == 1 && adapter.getItemCount() > 0) {
                adapter.clear();
            }
            //Start loading users after a short delay
            swipeRefresh.setRefreshing(true);
            // The delayed request reads searchQuery when it runs, not when it is posted. So if
            // loadUsers is called twice within 200 ms, the earlier request also uses the newer
            // query.
            appHelper.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appHelper.searchUser(searchQuery, page, new ResponseListener() {
                        @Override
                        public void onTextResponse(String response) {
                            // A plain-text reply only stops the spinner and adds no users.
                            swipeRefresh.setRefreshing(false);
                        }

                        @Override
                        public void onJsonResponse(JSONObject response) {
                            swipeRefresh.setRefreshing(false);
                            try {
                                // A reply without a "Users" array lands in the outer catch and
                                // adds nothing. A bad entry inside the array is logged and skipped
                                // while the others are still added; for example, if entry 2 of 5
                                // fails, four users are shown.
                                JSONArray users = response.getJSONArray("Users");
                                //parse json
                                for (int i = 0; i < users.length(); i++) {
                                    try {
                                        User user = new User().parseJson(users.getJSONObject(i));
                                        adapter.addUser(user);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        appHelper.ErrorHandler("FrSearchUsers , addUser ", e.toString());
                                    }
                                }

                            } catch (JSONException e) {
                                swipeRefresh.setRefreshing(false);
                                appHelper.ErrorHandler("FrSearchUsers , SearchUser , onResponse ", e.toString());
                            }
                        }
                    });
                }
            }, 200);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_search_users;
    }

    @Override
    public void bindViews() {
        swipeRefresh = this.rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = this.rootView.findViewById(R.id.RvUsers);

    }

    @Override
    protected void onShown() {
    }
}
