/*
 * Shows a list of users fetched with api.fetchAcceptedUsers in a RecyclerView and opens
 * UserActivity when one is tapped. setupContent builds the SearchUserAdapter, attaches it to the
 * recycler that bindViews found, and calls loadUsers once. The swipe-to-refresh gesture calls
 * loadUsers again. Each load empties the adapter first and then refills it from the "Users" array
 * of the JSON reply, so the list only holds rows from the latest response.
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
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.NitroFragment;
import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AcceptedUsersFragment extends NitroFragment {

    public static AcceptedUsersFragment newInstance() {
        return new AcceptedUsersFragment();
    }

    private RecyclerView recycler;
    SwipeRefreshLayout swipeRefresh;
    JomlakManager api;
    private SearchUserAdapter adapter;

    @Override
    public void readArguments() {
        // Reuses the JomlakManager owned by MainActivity when hosted there, and otherwise builds
        // one for the current activity. Every request, message and error report in this fragment
        // goes through it.
        api = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager : new JomlakManager(getActivity());
    }

    @Override
    public void setupContent() {
        // Relies on bindViews having already set recycler and swipeRefresh, because both are used
        // here without a null check.
        adapter = new SearchUserAdapter(api, new SearchUserAdapter.SearchUserListener() {
            @Override
            public void onUserSelected(String uid, String name) {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                intent.putExtra("UserId", uid);
                intent.putExtra("Name", name);
                startActivity(intent);
            }

            @Override
            public void onAuthRequired() {
                // Login prompts are left to the shared manager rather than handled in this
                // fragment.
                api.showLoginRequired();
            }
        });
        recycler.setAdapter(adapter);
        new PagingHelper(getActivity(), recycler, swipeRefresh);
        // The first load must come after the adapter is created, since loadUsers clears and fills
        // it.
        loadUsers();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUsers();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_accepted;
    }

    @Override
    public void bindViews() {
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        recycler = rootView.findViewById(R.id.RvUsers);
    }

    @Override
    protected void onShown() {

    }

    private void loadUsers() {
        // Clearing before the request makes old rows vanish at once, so a failed or plain-text
        // reply leaves the list empty.
        adapter.clear();
        swipeRefresh.setRefreshing(true);

        api.fetchAcceptedUsers(new NitroBase.ResponseListener() {
            @Override
            public void onTextResponse(String response) {
                // A plain-text reply carries no users, so only the spinner is stopped.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onJsonResponse(JSONObject result) {
                swipeRefresh.setRefreshing(false);
                try {
                    JSONArray array = result.getJSONArray("Users");

                    // An empty "Users" array shows a fixed message through the manager instead of
                    // any rows.
                    if (array.length() == 0) {
                        api.show("هیچ خبری نیست");

                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject user = array.getJSONObject(i);
                            // A user that fails to parse is reported and skipped
                            try {
                                User model = new User().parseJson(user);
                                adapter.addUser(model);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                api.ErrorHandler("FrAccepted , addUser ", e.toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the reply has no readable "Users" array. The error is reported
                    // under this fragment's tag, and the list stays empty because it was cleared
                    // before the request.
                    swipeRefresh.setRefreshing(false);
                    api.ErrorHandler("FrAccepted , getAcceptedUsers ", e.toString());
                }

            }
        });

    }
}
