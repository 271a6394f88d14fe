/*
 * Shows the signed-in user's notifications as a paged, pull-to-refresh list, or a lock error with
 * a sign-in button when no client is authenticated. Each page is fetched through
 * JomlakManager.fetchNotifications, and the entries of the reply's "Actions" array are parsed into
 * ActivityItem objects and appended to the ActionAdapter. Requesting page 1 clears the list first,
 * so it acts as a full reload. The clear button runs the same page-1 reload after the manager
 * confirms clearing. The unfollow button opens its screen only for subscribers. All list work
 * happens only on the authenticated path.
 */
package ir.melverex.jomlak.fragments;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import ir.melverex.jomlak.CommentActivity;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.Join.AuthActivity;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.UnfollowYabActivity;
import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.adapter.ActionAdapter;
import ir.melverex.jomlak.model.ActivityItem;
import ir.melverex.nitro.Library.ProgressLayout.ProgressLinearLayout;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.NitroFragment;
import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationFragment extends NitroFragment {
    /**
     * Comes from MainActivity when hosted there, otherwise a new instance; every fetch, auth check
     * and subscription check goes through it.
     */
    JomlakManager helper;
    /**
     * Created only when the client is authenticated; both the paging callback and the clear flow
     * append to it or empty it.
     */
    ActionAdapter adapter;
    /**
     * Doubles as the loading indicator: it is turned on before each fetch and turned off in each
     * response callback.
     */
    SwipeRefreshLayout swipeRefresh;
    private ProgressLinearLayout progressLayout;
    private RecyclerView recyclerView;
    private ImageView clearButton, unfollowButton;

    @Override
    public final int getLayoutRes() {
        return R.layout.fr_ring;
    }

    @Override
    public final void setupContent() {
            // This single check decides the whole screen; when it fails no adapter is set and the
            // two header buttons get no listeners.
            if (helper.isClientAuth()) {
                adapter = new ActionAdapter(helper, new ActionAdapter.ActionCallback() {
                    @Override
                    public final void onItemSelected(final ActivityItem item) {
                        Intent intent = new Intent(getActivity(), CommentActivity.class);
                        // Tapping a notification opens its comments, passing the jomlak id under
                        // the "JomlakId" extra.
                        intent.putExtra("JomlakId", item.getJomlakId());
                        startActivity(intent);
                    }

                    @Override
                    public final void onUserSelected(final ActivityItem item) {
                        Intent intent = new Intent(getActivity(), UserActivity.class);
                        // Tapping the actor opens their profile with the client id as "UserId" and
                        // their display name as "Name".
                        intent.putExtra("UserId", item.getClientId());
                        intent.putExtra("Name", item.getClientName());
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(adapter);
                // PagingHelper is tied to the list and the refresh layout and asks for pages
                // through onPageChanged; it is not kept in a field, so nothing here can reset or
                // stop it later.
                new PagingHelper(getActivity(), recyclerView, swipeRefresh, new PagingHelper.PagingCallback() {
                    @Override
                    public final void onPageChanged(int nextPage) {
                        // Page 1 is a reload from the start, so existing rows are dropped before
                        // new ones arrive, while later pages append; for example, requesting page
                        // 1 with 20 rows shown empties the list, but requesting page 2 keeps those
                        // 20 rows.
                        if (nextPage == 1 && adapter.getItemCount() > 0) {
                            adapter.clearItems();
                        }
                        swipeRefresh.setRefreshing(true);
                        helper.fetchNotifications(nextPage, new NitroBase.ResponseListener() {
                            @Override
                            public final void onTextResponse(String response) {
                                // A non-JSON reply only stops the spinner and adds no rows.
                                swipeRefresh.setRefreshing(false);
                            }

                            @Override
                            public final void onJsonResponse(JSONObject response) {
                                swipeRefresh.setRefreshing(false);
                                try {
                                    // A reply without an "Actions" array throws here, so the outer
                                    // catch logs it and nothing is added.
                                    JSONArray JaActions = response.getJSONArray("Actions");
                                    for (int i = 0; i < JaActions.length(); i++) {
                                        // Each entry has its own try, so a bad entry is skipped
                                        // and logged while the rest still load; for example, five
                                        // entries with the third malformed add four rows.
                                        try {
                                            adapter.addItem(new ActivityItem().parse(JaActions.getJSONObject(i)));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            helper.ErrorHandler("FrRing , AddNotification", e.toString());
                                        }
                                    }
                                } catch (JSONException e) {
                                    swipeRefresh.setRefreshing(false);
                                    helper.ErrorHandler("FrRing , getActions , 1", e.toString());
                                }
                            }
                        });
                    }

                    @Override
                    public final void onRefresh() {

                    }
                });
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // After the manager confirms the clear, the list is reloaded from page 1;
                        // if it fails, the list is left as it is.
                        helper.confirmClearNotifications(new NitroBase.ActionListener() {
                            @Override
                            public final void onSuccess() {
                                // Fixed at 1, so the test reduces to whether the adapter has rows;
                                // this copies the page-1 path of onPageChanged, so any change to
                                // parsing or error handling must be made in both places.
                                final int nextPage = 1;
                                if (nextPage == 1 && adapter.getItemCount() > 0) {
                                    adapter.clearItems();
                                }
                                swipeRefresh.setRefreshing(true);
                                helper.fetchNotifications(nextPage, new NitroBase.ResponseListener() {
                                    @Override
                                    public final void onTextResponse(String response) {
                                        swipeRefresh.setRefreshing(false);
                                    }

                                    @Override
                                    public final void onJsonResponse(JSONObject response) {
                                        swipeRefresh.setRefreshing(false);
                                        try {
                                            JSONArray JaActions = response.getJSONArray("Actions");
                                            for (int i = 0; i < JaActions.length(); i++) {
                                                try {
                                                    adapter.addItem(new ActivityItem().parse(JaActions.getJSONObject(i)));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    helper.ErrorHandler("FrRing , AddNotification", e.toString());
                                                }
                                            }
                                        } catch (JSONException e) {
                                            swipeRefresh.setRefreshing(false);
                                            helper.ErrorHandler("FrRing , getActions , 1", e.toString());
                                        }
                                    }
                                });
                            }

                            @Override
                            public final void onFailure() {

                            }
                        });
                    }
                });
                unfollowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Subscribers go straight to UnfollowYabActivity; everyone else gets the
                        // manager's subscription-required prompt instead.
                        if (helper.hasSubscription()) {
                            startActivity(new Intent(getActivity(), UnfollowYabActivity.class));
                        } else {
                            helper.showSubscriptionRequired();
                        }
                    }
                });
            } else {
                // Replaces the content with a lock-icon error whose action button opens
                // AuthActivity for sign-in or sign-up.
                progressLayout.showError(R.drawable.ic_lock, "خطا!", "برای دسترسی به این قسمت باید وارد حساب خود شوید.", "ورود | ثبت نام", new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Intent intent = new Intent(getActivity(), AuthActivity.class);
                        startActivity(intent);
                    }
                });
            }
    }

    @Override
    public final void bindViews() {
        progressLayout = rootView.findViewById(R.id.PliRing);
        clearButton = rootView.findViewById(R.id.ImClearNotification);
        unfollowButton = rootView.findViewById(R.id.ImUnfollowYab);
        recyclerView = rootView.findViewById(R.id.RvActions);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public final void readArguments() {
        helper = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager
                : new JomlakManager(getActivity());
    }

    @Override
    protected final void onShown() {}
}
