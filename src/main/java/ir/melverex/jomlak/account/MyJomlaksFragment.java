/*
 * Lists the signed-in user's own posts in a RecyclerView with pull-to-refresh and paging.
 * readArguments resolves the app controller once. setupContent builds a JomlakAdapter whose
 * listener sends item actions to other activities or to controller calls. About 200 ms later it
 * attaches a PagingHelper whose onPageChanged callback fetches each page. Requests carry a cursor
 * taken from the last parsed post, lastJomlakId plus pageOffset, and page 1 clears the list first.
 * A floating button scrolls back to the top.
 */
package ir.melverex.jomlak.account;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.melverex.jomlak.CommentActivity;
import ir.melverex.jomlak.EditJomlakActivity;
import ir.melverex.jomlak.HashtagActivity;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;
import ir.melverex.jomlak.adapter.JomlakAdapter;
import ir.melverex.jomlak.model.Jomlak;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.NitroFragment;
import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MyJomlaksFragment extends NitroFragment {

    @Override
    public void readArguments() {
        // The controller is resolved once and kept in a field. It must be set before setupContent,
        // which hands it to the adapter.
        appController = (getActivity() instanceof MainActivity) ? ((MainActivity) getActivity()).jomlakManager : new JomlakManager(getActivity());
    }

    @Override
    public void setupContent() {
        //Adapter Init
        adapter = new JomlakAdapter(appController, new JomlakAdapter.AdapterListener() {
            @Override
            public void onAuthRequired() {
                appController.showLoginRequired();
            }

            @Override
            public void onLinkClicked(String hashtagLink) {
                Intent intent = new Intent(getActivity(), HashtagActivity.class);
                intent.putExtra("Hashtag", hashtagLink);
                startActivity(intent);
            }

            @Override
            public void onProfilePhotosClick(String userId, JSONArray profiles) {
                Intent i = new Intent(getActivity(), ShowUserProfilesProvider.class);
                // "MyPhotos" is true only when the tapped user's id equals the user's own id.
                i.putExtra("MyPhotos", userId.equals(appController.getMyId()));
                i.putExtra("UserId", userId);
                // The profile array travels as its JSON string because the intent carries it as a
                // string extra.
                i.putExtra("ProfilePhotos", profiles.toString());
                startActivity(i);
            }

            @Override
            public void onCopyText(String text) {
                appController.copyJomlak(text);
            }

            @Override
            public void onUserInfoClick(String userId, String userName) {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                intent.putExtra("UserId", userId);
                intent.putExtra("Name", userName);
                startActivity(intent);
            }

            @Override
            public void onShareText(String text) {
                appController.shareText(text);
            }

            @Override
            public void onDeleteJomlak(final String jomlakId) {
                // On success every row with this id is removed from the adapter. On failure the
                // list is left as it was.
                appController.deleteJomlak(jomlakId, new NitroBase.ActionListener() {
                    @Override
                    public void onSuccess() {
                        //Remove Item From List
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            try {
                                if (adapter.getItem(i).getId().equals(jomlakId)) {
                                    // Decrementing after removal makes the loop check the same
                                    // index again, which now holds the next item. Removing at 3
                                    // shifts item 4 to 3, and the increment brings i back to 3. An
                                    // exception from one row is printed and the scan continues.
                                    adapter.removeItem(i--);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

            @Override
            public void onEditJomlak(String jomlakId, String jomlakText) {
                Intent intent = new Intent(getActivity(), EditJomlakActivity.class);
                intent.putExtra("JomlakId", jomlakId);
                intent.putExtra("Jomlak", jomlakText);
                startActivity(intent);
            }

            @Override
            public void onCommentClick(String jomlakId) {
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("JomlakId", jomlakId);
                startActivity(intent);
            }
        });
        jomlaksList.setAdapter(adapter);

        //Set up paging after a short delay
        appController.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new PagingHelper(getActivity(), jomlaksList, swipeRefresh, new PagingHelper.PagingCallback() {
                    @Override
                    public void onRefresh() {
                        //Show or hide the scroll-up button while scrolling
                        jomlaksList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                // A negative dy means scrolling toward the top, which shows the
                                // button, and scrolling down hides it. The button is always hidden
                                // once the list can scroll up no further.
                                if (dy < 0) {
                                    scrollUpButton.show();
                                } else {
                                    scrollUpButton.hide();
                                }
                                if (!recyclerView.canScrollVertically(-1)) {
                                    scrollUpButton.hide();
                                }
                                super.onScrolled(recyclerView, dx, dy);
                            }
                        });
                    }

                    @Override
                    public void onPageChanged(int page) {
                        // Page 1 replaces the list, so existing items are cleared and the button
                        // hidden before the request.
                        if (page == 1 && adapter.getItemCount() > 0) {//Clear List
                            adapter.clearItems();
                            scrollUpButton.hide();
                        }
                        swipeRefresh.setRefreshing(true);
                        // The request passes the page number plus the cursor left by the last post
                        // parsed from the previous page.
                        appController.fetchMyJomlaks(page, lastJomlakId, pageOffset, new NitroBase.ResponseListener() {
                            @Override
                            public void onTextResponse(String response) {
                                swipeRefresh.setRefreshing(false);
                            }

                            @Override
                            public void onJsonResponse(JSONObject json) {
                                swipeRefresh.setRefreshing(false);
                                try {
                                    //Cast json response to our json array
                                    JSONArray jomlaks = json.getJSONArray("Jomlaks");

                                    //loop in our json array and add it to the adapter
                                    for (int i = 0; i < jomlaks.length(); i++) {
                                        JSONObject jomlakJson = jomlaks.getJSONObject(i);
                                        try {
                                            // Each post is parsed on its own. A malformed one is
                                            // printed and skipped while the rest are still added.
                                            final Jomlak jomlak = new Jomlak().parse(jomlakJson);
                                            adapter.addItem(jomlak);
                                            //Remember the last item for paging
                                            new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (adapter.getItemCount() > 0) {
                                                        lastJomlakId = jomlak.getId();
                                                        pageOffset = (int) jomlak.getActionTime();
                                                    }
                                                }
                                            }.run();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (JSONException ex) {
                                    // Hit when the response has no "Jomlaks" array. The error is
                                    // reported and the list stays as it was.
                                    swipeRefresh.setRefreshing(false);
                                    appController.ErrorHandler("FrMyJomlaks , getJomlaks, 1", ex.toString());
                                    ex.printStackTrace();
                                }
                            }
                        }, 0);
                    }
                });
            }
        }, 200);

        scrollUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Scrolls the list back to its first item, then hides the button.
                    appController.scrollToStart(jomlaksList);
                    scrollUpButton.hide();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    appController.ErrorHandler("FrFriendJomlaks , scrollToStart", ex.toString());
                }
            }
        });
    }

    /**
     * Paging cursor, written while parsing each page. It is null and 0 before the first post is
     * parsed.
     */
    String lastJomlakId;
    int pageOffset;

    JomlakAdapter adapter;
    JomlakManager appController;

    @Override
    public int getLayoutRes() {
        return R.layout.fr_my_jomlaks;
    }

    @Override
    public void bindViews() {
        // setupContent and the paging callbacks use these views, so they must be bound first.
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        jomlaksList = rootView.findViewById(R.id.RvJomlaks);
        scrollUpButton = rootView.findViewById(R.id.FbUp);
    }

    @Override
    protected void onShown() {

    }

    SwipeRefreshLayout swipeRefresh;
    RecyclerView jomlaksList;
    FloatingActionButton scrollUpButton;
}
