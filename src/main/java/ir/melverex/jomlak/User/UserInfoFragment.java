/*
 * Shows one user's profile header. newInstance stores the user id in the arguments; readArguments
 * reads it back and picks a JomlakManager, reusing UserActivity's helper when that activity is the
 * host. setupContent shows a loading state with refresh disabled and requests the profile.
 * UserInfoCallback later fills the fields below, shows the content and enables pull-to-refresh,
 * and each pull calls loadUserInfo again.
 */
package ir.melverex.jomlak.User;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.Library.ProgressLayout.ProgressLinearLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroFragment;

import org.json.JSONArray;

@SuppressWarnings("ALL")
public final class UserInfoFragment extends NitroFragment {
    public static UserInfoFragment newInstance(String userId) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putString("UserId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void readArguments() {
        // A missing argument yields an empty id rather than null, so the later equals calls on
        // userId have a string to work with.
        userId = getArguments().getString("UserId", "");
        if (getActivity() instanceof UserActivity) {
            // Reusing the activity's helper keeps one manager for the activity and its fragments;
            // otherwise a new one is built on this activity.
            app = ((UserActivity) getActivity()).helper;
        } else {
            app = (new JomlakManager(getActivity()));
        }
    }

    @Override
    public void setupContent() {
        progressLayout.showLoading();
        app.SwipeRefreshProvider(swipeRefresh);
        // Refresh stays disabled until the first successful reply enables it, so a pull cannot
        // start a second load while the first is pending.
        swipeRefresh.setEnabled(false);
        loadUserInfo();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
            }
        });
    }

    public void loadUserInfo() {
        // Each load gets a new callback bound to this fragment.
        app.fetchUserInfo(userId, new UserInfoCallback(this));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.user_info_fragment;
    }

    @Override
    public void bindViews() {
        progressLayout = rootView.findViewById(R.id.PliUserInfo);
        followingCountText = rootView.findViewById(R.id.TvFollowingCount);
        followersCountText = rootView.findViewById(R.id.TvFollowersCount);
        rootView.findViewById(R.id.TvLikeCount);
        jomlaksCountText = rootView.findViewById(R.id.TvJomlaksCount);
        nameText = rootView.findViewById(R.id.TvName);
        userNameText = rootView.findViewById(R.id.TvUserName);
        bioText = rootView.findViewById(R.id.TvBio);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        coverLayout = rootView.findViewById(R.id.LiCover);
        rootView.findViewById(R.id.LiUserInfo);
        followingLayout = rootView.findViewById(R.id.LiFollowing);
        followersLayout = rootView.findViewById(R.id.LiFollowers);
        profileImage = rootView.findViewById(R.id.RimProfile);
        coverImage = rootView.findViewById(R.id.ImCover);
        adminImage = rootView.findViewById(R.id.ImAdmin);
        observerImage = rootView.findViewById(R.id.ImObserver);
        followButton = rootView.findViewById(R.id.BtnFollow);
    }

    @Override
    protected void onShown() {

    }


    ProgressLinearLayout progressLayout;
    TextView followingCountText, followersCountText, jomlaksCountText, nameText, userNameText, bioText;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout coverLayout, followingLayout, followersLayout;
    ImageView coverImage, adminImage, observerImage;
    RoundedImageView profileImage;
    Button followButton;

    /**
     * Empty until loaded; the avatar click sends its JSON text to the photo viewer.
     */
    JSONArray profilePhotos = new JSONArray();

    String userId = "";

    JomlakManager app;

    String coverUrl = "";
    String name = "";
    String userName = "";
    /**
     * Has no default and stays null until a reply sets it.
     */
    String bio;
    String permission = "NORMAL";
    /**
     * Mirrors the server's follow flag; a click toggles it locally, and FollowStateCallback
     * overwrites it.
     */
    Boolean following = false;
    int followersCount = 0;
}
