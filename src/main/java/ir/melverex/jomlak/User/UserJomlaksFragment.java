/*
 * Lists one user's jomlaks with paging, pull-to-refresh and an up button. setupContent installs
 * the adapter, with JomlakActionHandler for row actions, then posts ScrollSetupRunnable 200 ms
 * later. From there PagingHelper drives PagingCallback, whose responses append rows and move the
 * lastJomlakId and lastOffset cursor used for the next page.
 */
package ir.melverex.jomlak.User;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.adapter.JomlakAdapter;
import ir.melverex.nitro.NitroFragment;

@SuppressWarnings("ALL")
public final class UserJomlaksFragment extends NitroFragment {
    public static UserJomlaksFragment newInstance(String userId) {
        UserJomlaksFragment fragment = new UserJomlaksFragment();
        Bundle args = new Bundle();
        args.putString("UserId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void readArguments() {
        // Same argument handling as UserInfoFragment: the id is empty when absent, and
        // UserActivity's helper is reused when that activity is the host.
        userId = getArguments().getString("UserId", "");
        if (getActivity() instanceof UserActivity) {
            app = ((UserActivity) getActivity()).helper;
        } else {
            app = (new JomlakManager(getActivity()));
        }
    }

    @Override
    public void setupContent() {
        //region Init
        adapter = new JomlakAdapter(app, new JomlakActionHandler(this));
        jomlaksList.setAdapter(adapter);
        // Paging is attached 200 ms later through app.handler, after the adapter is in place.
        app.handler.postDelayed(new ScrollSetupRunnable(this), 200);
        //endregion

        //region Fab Click
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Once the list is back at the top the button has no use, so it is hidden;
                    // failures are logged instead of crashing.
                    app.scrollToStart(jomlaksList);
                    fab.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                    app.ErrorHandler("FrFriendJomlaks , scrollToStart", e.toString());
                }
            }
        });
        //endregion
    }

    @Override
    public int getLayoutRes() {
        return R.layout.user_jomlaks_fragment;
    }

    @Override
    public void bindViews() {
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        jomlaksList = rootView.findViewById(R.id.RvJomlaks);
        fab = rootView.findViewById(R.id.FbUp);
    }

    @Override
    protected void onShown() {

    }

    SwipeRefreshLayout swipeRefresh;
    FloatingActionButton fab;
    RecyclerView jomlaksList;
    JomlakAdapter adapter;
    /**
     * Paging cursor: null and 0 until the first page arrives, then the id and action time of the
     * last item loaded.
     */
    String lastJomlakId;
    int lastOffset;
    String userId;
    JomlakManager app;
}
