/*
 * Shows a paged list of posts carrying one hashtag, read from the launching intent's "Hashtag"
 * extra. initHelpers creates the JomlakManager and reads the tag, and initUi binds the views;
 * OnActivityReady uses both to build the adapter and wire up paging and buttons. Each fetch goes
 * through helper.fetchJomlaksByHashtag, and the "Jomlaks" array in the JSON reply is parsed item
 * by item into Jomlak objects that are appended to the adapter. A link click from the adapter
 * replaces the current tag and reloads page one. Other adapter events open the edit, user, comment
 * or photo screens, or delete, copy and share through the helper.
 */
package ir.melverex.jomlak;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.User.UserActivity;
import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;
import ir.melverex.jomlak.adapter.JomlakAdapter;
import ir.melverex.jomlak.model.Jomlak;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashtagActivity extends NitroActivity {

    JomlakAdapter adapter;
    JomlakManager helper;
    /**
     * The tag being listed, shown with a '#' prefix in the title. It is set from the intent extra,
     * replaced by onLinkClicked, and read by every later page fetch.
     */
    String hashtag = "";

    TextView title;
    private ImageView homeButton ;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    FloatingActionButton scrollUpButton;

    /**
     * Reference to the activity for use inside the anonymous listeners below, where plain this
     * would mean the listener object.
     */
    final HashtagActivity activity = this;

    @Override
    public void OnActivityReady() {
        title.setText("#"+hashtag);

        // Every post action arrives through this listener, which either starts another screen or
        // hands the work to helper.
        adapter = new JomlakAdapter(helper , new JomlakAdapter.AdapterListener() {
            @Override
            public void onEditJomlak(final String jId , final String userId) {
                Intent intent = new Intent(activity, EditJomlakActivity.class);
                intent.putExtra("JomlakId" , jId);
                intent.putExtra("Jomlak" , userId);
                activity.startActivity(intent);
            }

            @Override
            public void onUserInfoClick(String id, String name) {
                Intent intent = new Intent(activity, UserActivity.class);
                intent.putExtra("UserId", id);
                intent.putExtra("Name" , name);
                activity.startActivity(intent);
            }

            @Override
            public void onAuthRequired() {
                helper.showLoginRequired();
            }

            @Override
            public void onLinkClicked(String link) {
                // Page fetches from the paging callback also read this field, so later pages
                // follow the new tag too.
                hashtag = link;
                title.setText("#"+link);

                // reload the list from the first page
                if (adapter.getItemCount() > 0){
                    adapter.clearItems();
                    scrollUpButton.hide();
                }

                swipeRefresh.setRefreshing(true);
                try {
                        // Always requests page 1. Unlike the paging path, an empty result here
                        // always shows the empty-list message.
                        helper.fetchJomlaksByHashtag(hashtag , 1, new NitroBase.ResponseListener() {
                            @Override
                            public void onTextResponse(String text) {
                                swipeRefresh.setRefreshing(false);
                            }

                            @Override
                            public void onJsonResponse(JSONObject response) {
                                swipeRefresh.setRefreshing(false);

                                try {

                                    // A missing "Jomlaks" key throws JSONException, which the
                                    // catch below logs through ErrorHandler.
                                    JSONArray jomlaksArray = response.getJSONArray("Jomlaks") ;

                                    if (jomlaksArray.length() == 0){

                                        helper.show("هیچ خبری نیست");
                                        scrollUpButton.hide();

                                    }else {

                                        for (int i = 0 ; i < jomlaksArray.length() ; i++){

                                            JSONObject jomlakObject = jomlaksArray.getJSONObject(i);

                                            // Each item is parsed in its own try, so one malformed
                                            // post is logged and skipped without losing the rest
                                            // of the page.
                                            try {

                                                Jomlak jomlak = new Jomlak().parse(jomlakObject);

                                                adapter.addItem(jomlak);

                                            }catch (Exception ex){

                                                helper.ErrorHandler("HashtagActivity , addJomlak " , ex.toString() );
                                                ex.printStackTrace();

                                            }

                                        }

                                    }


                                } catch (JSONException e) {
                                    swipeRefresh.setRefreshing(false);
                                    helper.ErrorHandler("HashtagActivity , getJomlaks " , e.toString() );
                                }


                            }
                        });
                } catch (JSONException e) {
                    helper.show(e.toString());
                    swipeRefresh.setRefreshing(false);
                    e.printStackTrace();
                    helper.ErrorHandler("HashtagActivity , getJomlaks " , e.toString() );
                }

            }

            @Override
            public void onProfilePhotosClick(String userId, JSONArray imgsUrl) {

                Intent it = new Intent(activity, ShowUserProfilesProvider.class);
                // Tells the photo screen whether the photos belong to the signed-in user, by
                // comparing userId with helper.getMyId().
                it.putExtra("MyPhotos", userId.equals(helper.getMyId()));
                it.putExtra("UserId" , userId);
                it.putExtra("ProfilePhotos", imgsUrl.toString());
                activity.startActivity(it);


            }

            @Override
            public void onDeleteJomlak(final String jid) {

                // The list changes only after the delete succeeds. The onFailure body is empty, so
                // nothing changes on failure.
                helper.deleteJomlak(jid, new NitroBase.ActionListener() {
                    @Override
                    public void onSuccess() {

                        // remove item from list

                        for (int i = 0; i < adapter.getItemCount(); i++ ){

                            try {
                                if (adapter.getItem(i).getId().equals(jid)){
                                    // The post-decrement removes index i and then steps i back, so
                                    // after the loop's i++ the item that shifted into slot i is
                                    // checked as well. For example, with matches at 2 and 3: item
                                    // 2 is removed, i becomes 1, the loop raises it to 2 (the old
                                    // item 3), and that one is removed next. Scanning goes on to
                                    // the end, so every item with this id is removed.
                                    adapter.removeItem(i--);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }


                    }

                    @Override
                    public void onFailure() {

                    }
                }  ,0);

            }

            @Override
            public void onCommentClick(String jid) {
                Intent intent = new Intent(HashtagActivity.this, CommentActivity.class);
                intent.putExtra("JomlakId" , jid);
                activity.startActivity(intent);

            }

            @Override
            public void onCopyText(String text) {

                helper.copyJomlak( text );

            }

            @Override
            public void onShareText(String text) {

                helper.shareText( text );

            }
        });


        recyclerView.setAdapter(adapter);

        new PagingHelper(activity, recyclerView, swipeRefresh, new PagingHelper.PagingCallback() {
            @Override
            public void onPageChanged(final int pageNumber) {

                // Page 1 means a fresh load, so existing items are dropped and the scroll-up
                // button hidden before the request. Higher pages append to what is already shown.
                if (pageNumber == 1){

                    if (adapter.getItemCount() > 0){
                        adapter.clearItems();
                        scrollUpButton.hide();
                    }
                }

                swipeRefresh.setRefreshing(true);

                try {

                        // Same request and per-item parsing as onLinkClicked, but for the page
                        // number that PagingHelper supplies.
                        helper.fetchJomlaksByHashtag(hashtag, pageNumber, new NitroBase.ResponseListener() {
                            @Override
                            public void onTextResponse(String text) {
                                swipeRefresh.setRefreshing(false);
                            }

                            @Override
                            public void onJsonResponse(JSONObject response) {
                                swipeRefresh.setRefreshing(false);

                                try {

                                    JSONArray jomlaksArray = response.getJSONArray("Jomlaks") ;

                                    // The empty-list message appears only for an empty first page.
                                    // An empty later page just adds nothing.
                                    if (jomlaksArray.length() == 0 && pageNumber == 1){

                                        helper.show("هیچ خبری نیست");
                                        scrollUpButton.hide();

                                    }else {

                                        for (int i = 0 ; i < jomlaksArray.length() ; i++){

                                            JSONObject jomlakObject = jomlaksArray.getJSONObject(i);

                                            try {

                                                Jomlak jomlak = new Jomlak().parse(jomlakObject);

                                                adapter.addItem(jomlak);

                                            }catch (Exception ex){

                                                helper.ErrorHandler("HashtagActivity , addJomlak " , ex.toString() );
                                                ex.printStackTrace();

                                            }

                                        }

                                    }


                                } catch (JSONException e) {
                                    swipeRefresh.setRefreshing(false);
                                    helper.ErrorHandler("HashtagActivity , getJomlaks " , e.toString() );
                                }


                            }
                        });
                } catch (JSONException e) {
                    helper.show(e.toString());
                    swipeRefresh.setRefreshing(false);
                    e.printStackTrace();
                    helper.ErrorHandler("HashtagActivity , getJomlaks " , e.toString() );
                }

            }

            @Override
            public void onRefresh() {

                // Each call registers a scroll listener. Scrolling up shows the scroll-to-top
                // button, and scrolling down hides it.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView r, int dx, int dy) {
                        if (dy < 0) {
                            scrollUpButton.show();
                        } else {
                            scrollUpButton.hide();
                        }

                        // canScrollVertically(-1) returns false once the list is at its top, so
                        // the button is hidden there even after an upward scroll.
                        if (!r.canScrollVertically(-1)) {
                            scrollUpButton.hide();
                        }

                        super.onScrolled(r, dx, dy);

                    }

                });

            }
        });

        scrollUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // hide runs only if scrollToStart returns normally. If it throws, the error is
                    // logged and the button stays visible.
                    helper.scrollToStart(recyclerView);
                    scrollUpButton.hide();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    helper.ErrorHandler("HashtagActivity , scrollToStart" , ex.toString() );
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

    }

    @Override
    public int getActivityRes() {
        // The layout that initUi searches for its views.
        return R.layout.hashtag_activity;
    }

    @Override
    public void initHelpers() {

        helper = new JomlakManager(this);

        // The crash handler is installed only in release mode. It becomes the process-wide default
        // for uncaught exceptions.
        if (helper.RunModeIsRelease()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        Bundle b = getIntent().getExtras();

        // Without extras there is no tag to list, so the activity closes itself and hashtag keeps
        // its empty value.
        if (b != null) {
            hashtag = b.getString("Hashtag");
        } else {
            finish();
        }

    }

    @Override
    public void initUi() {

        // These ids must exist in hashtag_activity, or findViewById returns null and
        // OnActivityReady fails on first use of the view.
        title           = findViewById(R.id.TvTitle);
        homeButton      = findViewById(R.id.ImHome);

        recyclerView    = findViewById(R.id.RvHashtags);
        swipeRefresh    = findViewById(R.id.swipeRefreshLayout);
        scrollUpButton  = findViewById(R.id.FbUp);

    }

    /**
     * This step has no body, so nothing runs here.
     */
    @Override
    public void configEngine() {

    }
}
