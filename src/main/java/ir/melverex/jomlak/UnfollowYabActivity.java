/*
 * Shows a paged, pull-to-refresh list of users who unfollowed the current user. Tapping a row
 * opens that user's profile. OnActivityReady builds a UserAdapter and hands a PagingHelper a
 * callback that fetches one page per change through JomlakManager. Each user in the UnfollowsUser
 * array is parsed and appended to the list, and every reply path turns the spinner off. The
 * lifecycle hooks and home button match the other list screens.
 */
package ir.melverex.jomlak;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.adapter.SearchUserAdapter;
import ir.melverex.jomlak.adapter.UserAdapter;
import ir.melverex.jomlak.model.User;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnfollowYabActivity extends NitroActivity {
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    JomlakManager helper;
    UserAdapter adapter;
    private ImageView homeButton;


    @Override
    public void configEngine() {

    }


    @Override
    public int getActivityRes() {
        return R.layout.unfollow_yab_activity;
    }

    @Override
    public void initHelpers() {
        helper = new JomlakManager(this);
        // Installed only in release mode; the handler replaces the process-wide default for
        // uncaught exceptions on every thread.
        if (helper.RunModeIsRelease()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
    }


    @Override
    public void initUi() {
        recyclerView = findViewById(R.id.RvUsers);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        findViewById(R.id.TvTitle);
        homeButton=findViewById(R.id.ImHome);

    }

    @Override
    public void OnActivityReady() {

        helper.SwipeRefreshProvider(swipeRefresh);
        swipeRefresh.setRefreshing(true);
        final UnfollowYabActivity self = this;
        // Tapping a user opens UserActivity with the id under UserId and the name under Name as
        // extras. When the adapter reports that sign-in is required, the login prompt is shown
        // instead.
        adapter = new UserAdapter(helper, new SearchUserAdapter.SearchUserListener() {
            @Override
            public void onUserSelected(String userId, String name) {
                Intent intent = new Intent(self, UserActivity.class);
                intent.putExtra("UserId", userId);
                intent.putExtra("Name", name);
                startActivity(intent);
            }

            @Override
            public void onAuthRequired() {
                helper.showLoginRequired();
            }

        });
        recyclerView.setAdapter(adapter);
        new PagingHelper(this, recyclerView, swipeRefresh, new PagingHelper.PagingCallback() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onPageChanged(final int currentPage) {
                // Page 1 resets the list so a refresh does not stack old and new users; every
                // other page only appends.
                if (currentPage == 1) {
                    if (adapter.getItemCount() > 0)
                        adapter.clear();
                }
                swipeRefresh.setRefreshing(true);
                try {
                    // The reply arrives through the listener. A plain-text reply only stops the
                    // spinner and leaves the list unchanged.
                    helper.fetchUnfollows(currentPage, new NitroBase.ResponseListener() {
                        @Override
                        public void onTextResponse(String response) {
                            swipeRefresh.setRefreshing(false);
                        }

                        @Override
                        public void onJsonResponse(JSONObject object) {
                            swipeRefresh.setRefreshing(false);
                            try {
                                JSONArray data = object.getJSONArray("UnfollowsUser");
                                // An empty result on page 1 shows a notice. An empty later page,
                                // for example page 4 past the end, silently adds nothing.
                                if (data.length() == 0 && currentPage == 1) {
                                    helper.show("کسی شما را آنفالو نکرده!");
                                } else {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject itemObject = data.getJSONObject(i);
                                        // Parsing each user separately means one bad entry is
                                        // reported and skipped while the rest of the page is still
                                        // added.
                                        try {
                                            User item = new User().parseJson(itemObject);
                                            adapter.addUser(item);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            helper.ErrorHandler("UnfollowYabActivity , addData ", e.toString());
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Reached when the UnfollowsUser array is missing or an entry
                                // cannot be read as an object; the remainder of the page is
                                // dropped.
                                swipeRefresh.setRefreshing(false);
                                helper.ErrorHandler("UnfollowYabActivity , getClientUnfollows ", e.toString());

                            }


                        }
                    });
                } catch (JSONException e) {
                    // fetchUnfollows declares JSONException, so the spinner is cleared here
                    // too.
                    swipeRefresh.setRefreshing(false);
                    e.printStackTrace();
                }


            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity using the instance captured as self for the inner listener.
                self.finish();

            }
        });

    }


}
