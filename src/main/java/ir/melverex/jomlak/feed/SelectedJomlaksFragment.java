/*
 * Shows the selected feed as one list that mixes jomlak rows and ad banners. Setup binds the
 * views, picks a JomlakManager, builds the row-action listener and the two sub-adapters, and 100
 * ms later attaches a PagingHelper whose callback loads pages. Each page request sends
 * lastJomlakId and lastJomlakTime as a cursor. The reply appends jomlaks, moves the cursor to the
 * last one parsed, then fetches one ad for the same page. All handlers are anonymous classes here,
 * and the cursor time comes from getSelectedTime rather than an action time.
 */
package ir.melverex.jomlak.feed;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
import ir.melverex.jomlak.adapter.AdsAdapter;
import ir.melverex.jomlak.adapter.BaseAdsAdapter;
import ir.melverex.jomlak.adapter.ItemAdapter;
import ir.melverex.jomlak.adapter.JomlakAdapter;
import ir.melverex.jomlak.model.Banner;
import ir.melverex.jomlak.model.Jomlak;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.NitroFragment;
import ir.melverex.nitro.theme.PagingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed of jomlaks requested with SortMode.SELECTED and paged through PagingHelper. Jomlak and
 * Banner items share one ItemAdapter, with one ad banner appended after each page.
 */
public final class SelectedJomlaksFragment extends NitroFragment {
    /**
     * Set in bindViews and setupContent, then read by the anonymous callbacks long after setup
     * returns.
     */
    RecyclerView recyclerView;
    ItemAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    FloatingActionButton fabUp;
    /**
     * Paging cursor sent with every fetchJomlaks call. Both fields are rewritten
     * as each item of a page is parsed, with the time taken from getSelectedTime.
     */
    String lastJomlakId;
    /**
     * Starts at 0, with lastJomlakId at null, until the first item parses, so the first page 1 is
     * requested with those values. Later requests, including a reloaded page 1, carry the last
     * parsed item's values.
     */
    int lastJomlakTime;
    /**
     * One manager serves every callback below. It is chosen in readArguments, so that must run
     * before setupContent.
     */
    JomlakManager api;

    /**
     * Sub-adapters that ItemAdapter composes. They are used only while the items list is built.
     */
    private JomlakAdapter actionsItem;
    private AdsAdapter adItem;
    private List<BaseAdsAdapter> items = new ArrayList<>();

    @Override
    public void readArguments() {
        final FragmentActivity activity = getActivity();
        // Under MainActivity the activity's jomlakManager is reused. Any other host gets its own
        // instance.
        api = activity instanceof MainActivity ? ((MainActivity) activity).jomlakManager : new JomlakManager(activity);
    }

    @Override
    public void setupContent() {


        // Every row action comes through this listener. Navigation actions start an activity from
        // this fragment, while copy, share, login and delete are passed to api.
        actionsItem = new JomlakAdapter(api, new JomlakAdapter.AdapterListener() {
            @Override
            public void onAuthRequired() {
                api.showLoginRequired();
            }

            @Override
            public void onLinkClicked(final String text) {
                final Intent intent = new Intent(getActivity(), HashtagActivity.class);
                intent.putExtra("Hashtag", text);
                startActivity(intent);
            }

            @Override
            public void onEditJomlak(final String jomId, final String jomText) {
                // The id and the current text travel as "JomlakId" and "Jomlak". Nothing here
                // refreshes the list after an edit.
                final Intent intent = new Intent(getActivity(), EditJomlakActivity.class);
                intent.putExtra("JomlakId", jomId);
                intent.putExtra("Jomlak", jomText);
                startActivity(intent);
            }

            @Override
            public void onProfilePhotosClick(final String uId, final JSONArray photos) {
                // uId must not be null, because equals is called on it below.
                final Intent intent = new Intent(getActivity(), ShowUserProfilesProvider.class);
                // MyPhotos is true only when the profile belongs to the signed-in user. The photo
                // array is passed as its JSON string.
                intent.putExtra("MyPhotos", uId.equals(api.getMyId()));
                intent.putExtra("UserId", uId);
                intent.putExtra("ProfilePhotos", photos.toString());
                startActivity(intent);
            }

            @Override
            public void onCopyText(final String text) {
                // Copy and share go straight to api, and this fragment keeps no state for them.
                api.copyJomlak(text);
            }

            @Override
            public void onUserInfoClick(final String uId, final String name1) {
                final Intent intent = new Intent(getActivity(), UserActivity.class);
                intent.putExtra("UserId", uId);
                intent.putExtra("Name", name1);
                startActivity(intent);
            }

            @Override
            public void onShareText(final String text) {
                api.shareText(text);
            }

            @Override
            public void onDeleteJomlak(final String id) {
                // Rows are removed only inside onSuccess, after api reports that the delete
                // succeeded.
                api.deleteJomlak(id, new NitroBase.ActionListener() {
                    @Override
                    public void onSuccess() {
                        // Only Jomlak entries are compared, so Banner items are never removed
                        // here. An error at one position is logged and the loop goes on to the
                        // next index.
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            try {
                                if (adapter.getItem(i) instanceof Jomlak) {
                                    if (((Jomlak) adapter.getItem(i)).getId().equals(id)) {
                                        // The post-decrement removes index i and steps back, so
                                        // the item that moved into i is checked on the next pass.
                                        // With matches at 2 and 3, both are removed. getItemCount
                                        // is read again each pass.
                                        adapter.removeItem(i--);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A failed delete leaves the list unchanged.
                    @Override
                    public void onFailure() {
                    }
                });
            }

            @Override
            public void onCommentClick(final String jomId) {
                // Comments are keyed by "JomlakId", the same extra name the editor uses.
                final Intent CommentIntent = new Intent(getActivity(), CommentActivity.class);
                CommentIntent.putExtra("JomlakId", jomId);
                startActivity(CommentIntent);
            }

        });

        adItem = new AdsAdapter(api, new AdsAdapter.FragmentManagerProvider() {
            @Override
            public FragmentManager getFragmentManager() {
                // Resolved on each call from this fragment, so ad fragments are placed under this
                // fragment's child manager.
                return getChildFragmentManager();
            }
        });
        // ItemAdapter receives both sub-adapters in this order, with the ad adapter first.
        items.add(adItem);
        items.add(actionsItem);

        // One ItemAdapter renders both item kinds. Later addItem calls append Jomlak and Banner
        // objects to it.
        adapter = new ItemAdapter(api, items);

        // The adapter is attached before any data exists. Rows arrive only through the page
        // callbacks below.
        recyclerView.setAdapter(adapter);

        // PagingHelper, and with it the first page request, starts 100 ms later on api.handler
        // rather than during setupContent.
        api.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // PagingHelper receives the list and the swipe layout and calls back onRefresh and
                // onPageChanged. The instance is not stored anywhere.
                new PagingHelper(getActivity(), recyclerView, swipeRefresh, new PagingHelper.PagingCallback() {
                    @Override
                    public void onRefresh() {
                        // The scroll listener is attached from onRefresh, so none exists before
                        // the first refresh. Each refresh attaches another one.
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                // Negative dy means the user is scrolling toward the top, so the
                                // up button is offered.
                                if (dy < 0) {
                                    fabUp.show();
                                } else {
                                    fabUp.hide();
                                }
                                // Tricky way to detect if scrolled to top
                                if (!recyclerView.canScrollVertically(-1)) {
                                    // This runs after the dy branch, so at the top of the list
                                    // this call wins whatever the scroll direction.
                                    fabUp.hide();
                                }
                                super.onScrolled(recyclerView, dx, dy);
                            }
                        });
                    }

                    @Override
                    public void onPageChanged(int newPage) {
                        try {
                            // Page 1 is a fresh load, and the list is cleared only if it already
                            // has items. Later pages append to it.
                            if (newPage == 1 && adapter.getItemCount() > 0) {
                                adapter.clear();
                                fabUp.hide();
                            }

                            // The spinner is turned off on every response path: a text reply, a
                            // JSON reply, or a parse failure.
                            swipeRefresh.setRefreshing(true);
                            // fetchJomlaks is declared to throw JSONException, which is handled by
                            // the outer catch.
                            api.fetchJomlaks(newPage, JomlakManager.SortMode.SELECTED, lastJomlakId, lastJomlakTime,
                                    new NitroBase.ResponseListener() {
                                        @Override
                                        public void onTextResponse(String response) {
                                            swipeRefresh.setRefreshing(false);
                                        }

                                        @Override
                                        public void onJsonResponse(JSONObject response) {
                                            swipeRefresh.setRefreshing(false);
                                            try {
                                                JSONArray jomlaks = response.getJSONArray("Jomlaks");
                                                // An empty Jomlaks array adds no items but still
                                                // goes on to request the page's ad.
                                                for (int i = 0; i < jomlaks.length(); i++) {
                                                    JSONObject object = jomlaks.getJSONObject(i);
                                                    try {
                                                        // A jomlak that fails to parse is logged and
                                                        // skipped, and the rest of the page is still added.
                                                        final Jomlak jomlak = new Jomlak().parse(object);
                                                        adapter.addItem(jomlak);
                                                        // It runs inline, not posted, so after the loop the
                                                        // cursor holds the last entry that parsed. For three
                                                        // good entries, that is the third one's id and
                                                        // selected time.
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                lastJomlakId = jomlak.getId();
                                                                // The (int) cast narrows whatever getSelectedTime
                                                                // returns to fit lastJomlakTime.
                                                                lastJomlakTime = (int) jomlak.getSelectedTime();
                                                            }
                                                        }.run();

                                                    } catch (Exception e) {
                                                        // Logged under the same "FrNewJomlaks" tag the
                                                        // newest feed uses, so the tag alone does not tell
                                                        // the two feeds apart.
                                                        api.ErrorHandler("FrNewJomlaks , addJomlak " , e.toString());
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // Requested only after the Jomlaks array was read,
                                                // so the banner lands after that page's jomlaks.
                                                api.fetchAds(newPage, new NitroBase.ResponseListener() {
                                                    @Override
                                                    public void onTextResponse(String response) {

                                                    }

                                                    @Override
                                                    public void onJsonResponse(JSONObject response) {
                                                        try {
                                                            // If the response has no "Ad" object, no banner is
                                                            // added and the error is logged.
                                                            JSONObject Ad = response.getJSONObject("Ad");
                                                            // The banner goes at the end of whatever the list
                                                            // holds when the ad reply arrives, after that page's
                                                            // jomlaks.
                                                            adapter.addItem(new Banner().parse(Ad));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            api.ErrorHandler("FrFriendJomlaks , getAds  " , e.toString());
                                                        }
                                                    }
                                                });

                                            } catch (JSONException e) {
                                                // A response without a Jomlaks array stops the page
                                                // here, with no items and no ad request.
                                                swipeRefresh.setRefreshing(false);
                                                api.ErrorHandler("FrNewJomlaks , getJomlaks ,onResponse" , e.toString());
                                            }
                                        }
                                    });
                        } catch (JSONException e) {
                            // Reached only if building the request throws. It turns back off the
                            // spinner that was switched on above.
                            swipeRefresh.setRefreshing(false);
                            e.printStackTrace();
                            api.ErrorHandler("FrNewJomlaks , getJomlaks " , e.toString());
                        }
                        // Runs whether the request was sent or failed.
                        if (newPage == 1) {
                            fabUp.hide();
                        }
                    }
                });
            }
        }, 100);


        fabUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure while scrolling is logged, and the click has no further effect.
                    api.scrollToStart(recyclerView);
                    // Hidden only after scrollToStart returns without throwing.
                    fabUp.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                    api.ErrorHandler("FrNewJomlaks , scrollToStart" , e.toString());
                }
            }
        });

    }

    @Override
    public int getLayoutRes() {
        // This layout is shared with HotJomlaksFragment. bindViews expects RvJomlaks,
        // swipeRefreshLayout and FbUp in it.
        return R.layout.jomlaks_fragment;
    }

    @Override
    public void bindViews() {


        // findViewById returns null for an id missing from the layout, and the callbacks above
        // would then fail on first use.
        recyclerView = rootView.findViewById(R.id.RvJomlaks);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        rootView.findViewById(R.id.PliJomlaks);
        fabUp = rootView.findViewById(R.id.FbUp);
    }


    /**
     * Nothing runs when the fragment is shown, because loading is driven by PagingHelper.
     */
    @Override
    protected void onShown() {
    }

}
