/*
 * Shows jomlak posts matching a search string in a paged RecyclerView and routes the adapter's
 * item actions (comment, edit, delete, copy, share, user and photo taps, hashtag links) to
 * activities or to the shared manager. The search starts from the "Search" argument. A
 * PagingHelper made in setupContent calls loadJomlaks for each page. loadJomlaks with page 0
 * replaces the helper. Other pages call api.searchJomlaks, clearing the adapter first on page 1,
 * and append each parsed entry of the reply's "Jomlaks" array. Deleting a post calls the manager
 * and, on success, removes every row carrying that id.
 */
package ir.melverex.jomlak.fragments2;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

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

public final class SearchJomlaksFragment extends NitroFragment {
    private RecyclerView list;
    SwipeRefreshLayout swipeRefresh;
    String search;
    JomlakManager api;
    JomlakAdapter adapter;

    @Override
    public void readArguments() {
        api = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager : new JomlakManager(getActivity());
        // Needs an arguments bundle; with no "Search" key the search is empty.
        search = getArguments().getString("Search", "");

    }

    @Override
    public void setupContent() {
        adapter = new JomlakAdapter(api, new JomlakAdapter.AdapterListener() {
            @Override
            public void onAuthRequired() {
                api.showLoginRequired();
            }

            @Override
            public void onLinkClicked(String hashtag) {
                Intent intent = new Intent(getActivity(), HashtagActivity.class);
                // Only the hashtag text is sent here, with no "HashtagId" extra.
                intent.putExtra("Hashtag", hashtag);
                startActivity(intent);
            }

            @Override
            public void onEditJomlak(String jomlakId, String jText) {
                Intent intent = new Intent(getActivity(), EditJomlakActivity.class);
                intent.putExtra("JomlakId", jomlakId);
                intent.putExtra("Jomlak", jText);
                startActivity(intent);
            }

            @Override
            public void onProfilePhotosClick(String userId, JSONArray array) {
                Intent intent = new Intent(getActivity(), ShowUserProfilesProvider.class);
                // "MyPhotos" is true only when the photos belong to the signed-in user, as
                // reported by api.getMyId(). The photo list travels as its JSON text.
                intent.putExtra("MyPhotos", userId.equals(api.getMyId()));
                intent.putExtra("UserId", userId);
                intent.putExtra("ProfilePhotos", array.toString());
                startActivity(intent);
            }

            @Override
            public void onCopyText(String text) {
                api.copyJomlak(text);
            }

            @Override
            public void onUserInfoClick(String uid, String name) {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                intent.putExtra("UserId", uid);
                intent.putExtra("Name", name);
                startActivity(intent);
            }

            @Override
            public void onShareText(String text) {
                api.shareText(text);
            }

            @Override
            public void onDeleteJomlak(final String jomlakId) {
                api.deleteJomlak(jomlakId, new NitroBase.ActionListener() {
                    @Override
                    public void onSuccess() {
                        // Scans the whole list, because more than one row may carry the deleted
                        // id.
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            try {
                                if (adapter.getItem(i).getId().equals(jomlakId)) {
                                    // The post-decrement keeps the scan from skipping a row: with
                                    // ids [a, b, b] and b deleted, index 1 is removed, and i drops
                                    // back so that the next pass checks the shifted b at index 1
                                    // again, leaving [a].
                                    adapter.removeItem(i--);
                                }
                            } catch (Exception e) {
                                // A row that throws is printed and the scan goes on with the next
                                // index.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

            @Override
            public void onCommentClick(String jomlakId) {
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("JomlakId", jomlakId);
                startActivity(intent);
            }
        });
        list.setAdapter(adapter);

        // Unlike the hashtag search, the helper is created immediately, and its page callbacks
        // drive every load.
        new PagingHelper(getActivity(), list, swipeRefresh, new PagingHelper.PagingCallback() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onPageChanged(int page) {
                loadJomlaks(search, page);
            }
        });

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_search_jomlaks;
    }

    @Override
    public void bindViews() {
        list = rootView.findViewById(R.id.RvJomlaks);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);

    }

    @Override
    protected void onShown() {

    }

    public void loadJomlaks(final String search, int page) {
        // Saved before branching so that the helper callbacks made later read the newest search.
        this.search = search;

        // Page 0 restarts paging; the helper then requests the pages itself
        if (page == 0) {
            new PagingHelper(getActivity(), list, swipeRefresh, new PagingHelper.PagingCallback() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onPageChanged(int page) {
                    // Reads the field, not the captured parameter, so further pages follow
                    // whatever search was stored last.
                    loadJomlaks(SearchJomlaksFragment.this.search, page);
                }
            });
        } else {
            // Page 1 replaces the list: for example, 20 rows from an earlier search are cleared
            // before the new first page is appended. Pages above 1 add to what is there.
            if (page == 1 && adapter.getItemCount() > 0) {
                adapter.clearItems();
            }
            swipeRefresh.setRefreshing(true);


            // The call uses the stored search; the spinner shown above is stopped by whichever
            // callback answers.
            api.searchJomlaks(SearchJomlaksFragment.this.search, page, new NitroBase.ResponseListener() {
                @Override
                public void onTextResponse(String response) {
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onJsonResponse(JSONObject result) {
                    swipeRefresh.setRefreshing(false);
                    try {
                        JSONArray array = result.getJSONArray("Jomlaks");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jomlak = array.getJSONObject(i);
                            try {
                                Jomlak model = new Jomlak().parse(jomlak);
                                adapter.addItem(model);
                            } catch (Exception e) {
                                // Any exception while parsing or adding one post is reported and
                                // that post is skipped, so the rest of the page still appears.
                                api.ErrorHandler("FrNewJomlaks , addJomlak ", e.toString());
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        swipeRefresh.setRefreshing(false);
                        // Reached when the reply has no readable "Jomlaks" array; rows from
                        // earlier pages stay in place.
                        api.ErrorHandler("FrSearchJomlaks , SearchJomlak ,onResponse  ", e.toString());
                    }
                }
            });
        }
    }

}
