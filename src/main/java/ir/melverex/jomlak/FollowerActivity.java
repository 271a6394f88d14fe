/*
 * Shows a paged list of either the followers or the accounts followed by one user. The
 * "getFollower" extra picks the mode and "UserId" picks the user. PagingHelper drives loading by
 * calling onPageChanged with a page number. Each call fetches that page with the mode's
 * JomlakManager method and appends the parsed users to a single UserAdapter, which is cleared when
 * page 1 is loaded again. Tapping a user opens UserActivity for that user, and an unauthenticated
 * tap shows the login prompt.
 */
package ir.melverex.jomlak;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FollowerActivity extends NitroActivity {


    // Global
    JomlakManager helper;
    UserAdapter adapter;
    /**
     * False, which is following mode, unless the "getFollower" extra is true; both the fetch call
     * and the title depend on it.
     */
    Boolean isFollowerMode = false;
    String userId;


    // Views
    private RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;


    // Text View
    private TextView titleText;


    // Buttons
    private ImageView homeButton;


    @Override
    public void initHelpers() {

        helper = new JomlakManager(this);

        if (helper.RunModeIsRelease()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // A missing "getFollower" extra defaults to false, so the screen lists the accounts
            // the user follows.
            isFollowerMode = bundle.getBoolean("getFollower", false);
            userId = bundle.getString("UserId");
        } else {
            finish();
        }

    }

    @Override
    public void initUi() {

        recyclerView = findViewById(R.id.RvFollower);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        titleText = findViewById(R.id.TvTitle);
        homeButton = findViewById(R.id.ImHome);

    }

    @Override
    public void OnActivityReady() {

        final NitroActivity activity = this;
        helper.SwipeRefreshProvider(refreshLayout);
        // The spinner is on from the start, and each response callback turns it off, whether the
        // reply is text or JSON.
        refreshLayout.setRefreshing(true);


        adapter = new UserAdapter(helper, new SearchUserAdapter.SearchUserListener() {
            @Override
            public void onAuthRequired() {

                helper.showLoginRequired();

            }

            @Override
            public void onUserSelected(String userId, String username) {


                // The selected user's id and name are forwarded as "UserId" and "Name" extras.
                Intent intent = new Intent(activity, UserActivity.class);
                intent.putExtra("UserId", userId);
                intent.putExtra("Name", username);
                startActivity(intent);


            }
        });

        recyclerView.setAdapter(adapter);


        new PagingHelper(this, recyclerView, refreshLayout, new PagingHelper.PagingCallback() {
            @Override
            public void onRefresh() {


            }

            @Override
            public void onPageChanged(final int page) {


                // Reloading page 1 empties the list first so users are not shown twice; later
                // pages append to what is already there.
                if (page == 1 && adapter.getItemCount() > 0) {
                    adapter.clear();
                }

                refreshLayout.setRefreshing(true);


                try {

                    if (isFollowerMode) {

                        /*
                          Fetch User Followers
                         */
                        helper.fetchUserFollowers(userId, page, new NitroBase.ResponseListener() {
                            @Override
                            public void onTextResponse(String response) {

                                refreshLayout.setRefreshing(false);

                            }

                            @Override
                            public void onJsonResponse(JSONObject response) {

                                refreshLayout.setRefreshing(false);

                                try {

                                    JSONArray users = response.getJSONArray("Users");
                                    // An empty first page shows a "no one" message. An empty later
                                    // page falls to the loop, which runs zero times and adds
                                    // nothing.
                                    if (users.length() == 0 && page == 1) {

                                        helper.show("کسی دنبالش نرده!");

                                    } else {

                                        for (int i = 0; i < users.length(); i++) {
                                            JSONObject user = users.getJSONObject(i);
                                            // Each user is parsed in its own try, so one malformed
                                            // entry is logged and skipped while the rest of the
                                            // page is still added.
                                            try {

                                                User userData = new User().parseJson(user);
                                                adapter.addUser(userData);

                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                                helper.ErrorHandler("FollowerActivity , addData ", ex.toString());
                                            }
                                        }


                                    }

                                } catch (JSONException ex) {
                                    // Reached when the reply has no "Users" array; the error is
                                    // reported and the list is left as it was.
                                    refreshLayout.setRefreshing(false);
                                    helper.ErrorHandler("FollowerActivity , getUserFollower ", ex.toString());
                                }


                            }
                        }, 0);

                    } else {

                        /*
                        Fetch User Following
                        */
                        helper.fetchUserFollowing(userId, page, new NitroBase.ResponseListener() {
                            @Override
                            public void onTextResponse(String response) {
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onJsonResponse(JSONObject response) {


                                refreshLayout.setRefreshing(false);

                                try {

                                    JSONArray users = response.getJSONArray("Users");
                                    if (users.length() == 0 && page == 1) {

                                        helper.show("کسی دنبال نشده!");

                                    } else {

                                        for (int i = 0; i < users.length(); i++) {
                                            JSONObject user = users.getJSONObject(i);
                                            try {

                                                User userData = new User().parseJson(user);
                                                adapter.addUser(userData);

                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                                helper.ErrorHandler("FollowerActivity , addData ", ex.toString());
                                            }
                                        }


                                    }

                                } catch (JSONException ex) {

                                    refreshLayout.setRefreshing(false);
                                    helper.ErrorHandler("FollowerActivity , getUserFollowing ", ex.toString());

                                }


                            }
                        });

                    }


                } catch (JSONException ex) {
                    refreshLayout.setRefreshing(false);
                    ex.printStackTrace();
                }


            }
        });


        // The title is set after the PagingHelper is created but follows the same mode flag as the
        // fetch.
        titleText.setText(isFollowerMode ? "دنبال کننده ها" : "دنبال شده ها");


        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button closes this screen and returns to whatever opened it.
                finish();
            }
        });


    }

    @Override
    public void configEngine() {

    }

    @Override
    public int getActivityRes() {
        return R.layout.follower_activity;
    }

}
