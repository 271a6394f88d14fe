/*
 * Shows the signed-in user's profile, meaning name, bio, role badge, avatar and five counters, and
 * refreshes it from the server. setupContent puts the layout into its loading state, binds the
 * values cached in shared preferences through bindUserInfo, then calls loadClientInfo. A JSON
 * response writes fresh counts back to those preference keys and calls bindUserInfo again, so the
 * screen always reads its numbers from the cache. A plain text response is treated as a failure
 * and shows an error view with a retry button. The swipe gesture stays off until the first
 * successful load.
 */
package ir.melverex.jomlak.account;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.melverex.jomlak.FollowerActivity;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.Join.EditProfileActivity;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;
import ir.melverex.nitro.Library.ProgressLayout.ProgressLinearLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.NitroFragment;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountInfoFragment extends NitroFragment {

    @Override
    public void readArguments() {
    }

    @Override
    public void setupContent() {
        //ACTION: Refresh Action
        getAppController().SwipeRefreshProvider(swipeRefresh);
        // Pull-to-refresh stays disabled until a JSON response enables it in loadClientInfo, so no
        // pull can start a second request while the first loading view is up.
        swipeRefresh.setEnabled(false);
        progressLayout.showLoading();
        // Captured so the anonymous listeners below can reach this fragment's methods, since
        // `this` inside them is the listener.
        final AccountInfoFragment fragment = this;
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Reload the client info on refresh
                fragment.loadClientInfo();
            }
        });

        //UI: User Info Initial
        bindUserInfo();
        // Cached values are bound first, so the counters show the last stored numbers, or "0"
        // before any fetch has succeeded, while this request runs.
        loadClientInfo();


        //ACTION: Edit Profile Action
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                fragment.startActivity(intent);
            }
        });
    }

    /**
     * Reads everything from the app controller and shared preferences, never from a response. It
     * runs from setupContent, after each successful fetch and from onShown. Each call sets the
     * click listeners again, and each new one replaces the previous one.
     */
    public void bindUserInfo() {
        nameText.setText(getAppController().getName());
        // An empty bio hides the view entirely instead of leaving a blank line.
        if (getAppController().getBio().length() > 0) {
            bio.setText(getAppController().getBio());
            bio.setVisibility(View.VISIBLE);
        } else {
            bio.setVisibility(View.GONE);
        }

        adminIcon.setVisibility(getAppController().isAdmin() ? View.VISIBLE : View.GONE);
        // The observer badge appears only for non-admins, so at most one badge shows. A user who
        // is both admin and observer sees only the admin badge.
        observerIcon.setVisibility(getAppController().isObserver() && !getAppController().isAdmin() ? View.VISIBLE : View.GONE);

        try {
            // Linkify scans the text already set, so it must follow setText. Any exception is
            // printed and ignored so the rest of the binding still runs.
            Linkify.addLinks(bio, Linkify.WEB_URLS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Counts are stored as strings under keys written by loadClientInfo and pass through
        // JomlakManager.formatCount. A key that was never written falls back to "0".
        jomlaksCount.setText(JomlakManager.formatCount(getAppController().sharedPreferences.getString("JomlaksCount", "0")));
        followersCount.setText(JomlakManager.formatCount(getAppController().sharedPreferences.getString("FollowerCount", "0")));
        followingCount.setText(JomlakManager.formatCount(getAppController().sharedPreferences.getString("FollowingCount", "0")));
        likeCount.setText(JomlakManager.formatCount(getAppController().sharedPreferences.getString("LikeCount", "0")));
        starCount.setText(JomlakManager.formatCount(getAppController().sharedPreferences.getString("StarCount", "0")));

        // Both callbacks resize the image the same way, so the avatar follows the info block's
        // height whether or not the image loads.
        getAppController().loadUserAvatar(profileImage, new NitroBase.ActionListener() {
            @Override
            public void onSuccess() {
                try {
                    // Posting defers the measurement until after a layout pass, when getHeight
                    // returns the real measured height.
                    userInfoLayout.post(new Runnable() {
                        public void run() {
                            int height = userInfoLayout.getHeight();
                            // The cast requires the image's parent to be a LinearLayout.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) profileImage.getLayoutParams();
                            // Match the profile image height to the user info layout
                            layoutParams.height = height;
                            profileImage.requestLayout();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // ErrorHandler receives a location tag plus the exception text.
                    getAppController().ErrorHandler("FrMyAccountInfo , setClientInfo, setCurrentImageClientProfile , onComplete", ex.toString());
                }
            }

            @Override
            public void onFailure() {
                try {
                    userInfoLayout.post(new Runnable() {
                        public void run() {
                            int height = userInfoLayout.getHeight();
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) profileImage.getLayoutParams();
                            // Match the profile image height to the user info layout
                            layoutParams.height = height;
                            profileImage.requestLayout();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    getAppController().ErrorHandler("FrMyAccountInfo , setClientInfo, setCurrentImageClientProfile,onError", ex.toString());
                }
            }
        });
        //########## Action: Show Follower and Following
        final AccountInfoFragment fragment = this;
        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowerActivity.class);
                // Both list screens get the user's own id. The "getFollower" flag picks the list:
                // true for followers, false for following.
                intent.putExtra("UserId", getAppController().getMyId());
                intent.putExtra("getFollower", true);
                fragment.startActivity(intent);
            }
        });
        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowerActivity.class);
                intent.putExtra("UserId", getAppController().getMyId());
                intent.putExtra("getFollower", false);
                fragment.startActivity(intent);
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ShowUserProfilesProvider.class);
                // Marks the photo viewer as showing the user's own photos. No user id is passed.
                i.putExtra("MyPhotos", true);
                fragment.startActivity(i);
            }
        });
    }

    /**
     * Asks the app controller for the client's info. A text response counts as failure and a JSON
     * object counts as success. It is called from setupContent, from swipe refresh and from the
     * error view's retry button.
     */
    public void loadClientInfo() {
        getAppController().fetchClientInfo(new NitroBase.ResponseListener() {
            @Override
            public void onTextResponse(String response) {
                swipeRefresh.setRefreshing(false);
                // The error view gets an icon, title, message and button label. Its button shows
                // loading again and repeats this request.
                progressLayout.showError(
                        R.drawable.ic_wifi, "\u0645\u0634\u06a9\u0644 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644",
                        "\u0645\u0634\u06a9\u0644 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0686\u06a9 \u0641\u0631\u0645\u0627\u06cc\u06cc\u062f",
                        "\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progressLayout.showLoading();
                                loadClientInfo();
                            }
                        });
            }

            @Override
            public void onJsonResponse(JSONObject json) {
                //Extract Json Data
                try {
                    // All five counts are read before any is stored. A missing or non-numeric key
                    // throws before preferences change, and the old cached values stay.
                    progressLayout.showContent();
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(true);
                    int followersCount = json.getInt("FollowersCount");
                    int followingCount = json.getInt("FollowingCount");
                    // Note the key mapping: JSON "JomlakCount" is stored as "JomlaksCount", and
                    // "FollowersCount" is stored as "FollowerCount", the names bindUserInfo reads.
                    int jomlaksCount = json.getInt("JomlakCount");
                    int likeCount = json.getInt("LikeCount");
                    int starCount = json.getInt("StarCount");

                    // Each int is stored as its decimal string, for example 42 becomes "42", to
                    // match the getString reads in bindUserInfo. Each put is a separate edit that
                    // is applied asynchronously.
                    getAppController().sharedPreferences.edit().putString("JomlaksCount", jomlaksCount + "").apply();
                    getAppController().sharedPreferences.edit().putString("FollowingCount", followingCount + "").apply();
                    getAppController().sharedPreferences.edit().putString("FollowerCount", followersCount + "").apply();
                    getAppController().sharedPreferences.edit().putString("LikeCount", likeCount + "").apply();
                    getAppController().sharedPreferences.edit().putString("StarCount", starCount + "").apply();


                    // Rebinding picks up the counts just stored.
                    bindUserInfo();
                    try {

                        // The height is synced again because the new bio and counts can change the
                        // info block's height.
                        userInfoLayout.post(new Runnable() {
                            public void run() {
                                int height = userInfoLayout.getHeight();
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) profileImage.getLayoutParams();
                                // Match the profile image height to the user info layout
                                layoutParams.height = height;
                                profileImage.requestLayout();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getAppController().ErrorHandler("FrMyAccountInfo , getClientInfo, 2", ex.toString());
                    }
                    try {
                        Linkify.addLinks(bio, Linkify.WEB_URLS);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    getAppController().ErrorHandler("FrMyAccountInfo , getClientInfo, 1", ex.toString());
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_my_account_info;
    }

    /**
     * setupContent and bindUserInfo dereference these fields, so they must be assigned before
     * either runs.
     */
    @Override
    public void bindViews() {
        //Container
        progressLayout = rootView.findViewById(R.id.PliUserInfo);

        //Counters in User Info
        followingCount = rootView.findViewById(R.id.TvFollowingCount);
        followersCount = rootView.findViewById(R.id.TvFollowersCount);
        likeCount = rootView.findViewById(R.id.TvLikeCount);
        jomlaksCount = rootView.findViewById(R.id.TvJomlaksCount);
        starCount = rootView.findViewById(R.id.TvStarCount);

        //////////////////// About Me Layout
        nameText = rootView.findViewById(R.id.TvName);
        bio = rootView.findViewById(R.id.TvBio);

        //Swipe Refresh
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        userInfoLayout = rootView.findViewById(R.id.LiUserInfo);
        followingLayout = rootView.findViewById(R.id.LiFollowing);
        followersLayout = rootView.findViewById(R.id.LiFollowers);
        observerIcon = rootView.findViewById(R.id.ImObserver);
        adminIcon = rootView.findViewById(R.id.ImAdmin);
        profileImage = rootView.findViewById(R.id.RimProfile);
        editProfileButton = rootView.findViewById(R.id.BtnEditProfile);
    }


    @Override
    protected void onShown() {
        // Rebinds from cached values only. No request is made here.
        bindUserInfo();
    }

    private TextView followingCount;
    private TextView followersCount;
    private TextView likeCount;
    private TextView jomlaksCount;
    private TextView starCount;
    private TextView nameText;
    TextView bio;
    private Button editProfileButton;
    SwipeRefreshLayout swipeRefresh;
    ProgressLinearLayout progressLayout;
    LinearLayout userInfoLayout;
    private LinearLayout followingLayout;
    private LinearLayout followersLayout;
    private ImageView adminIcon;
    private ImageView observerIcon;
    RoundedImageView profileImage;


    /**
     * Inside MainActivity this returns that activity's shared manager. Elsewhere each call builds
     * a new JomlakManager, so nothing held in that object carries over between calls.
     */
    public JomlakManager getAppController() {
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).jomlakManager;
        } else {
            return new JomlakManager(getActivity());
        }
    }
}
