/*
 * Turns the server's user-info reply into the profile header of UserInfoFragment. A blocked
 * account is shown only to admins and observers; any other viewer gets an error dialog that closes
 * the activity. Otherwise the callback stores the profile fields on the fragment, fills the
 * counters, texts, cover and avatar, and attaches click listeners that reach the fragment through
 * this object. The follow button has three modes: edit profile on the viewer's own page, follow or
 * unfollow on other pages, and sign-in when nobody is signed in.
 */
package ir.melverex.jomlak.User;

import android.graphics.Color;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback implements NitroBase.ResponseListener {
    UserInfoCallback(final UserInfoFragment owner) {
        fragment = owner;
    }

    @Override
    public void onTextResponse(String response) {
        // A plain-text reply carries no profile data, so only the spinner stops and the loading
        // view stays.
        fragment.swipeRefresh.setRefreshing(false);
    }

    /**
     * Package-visible so the click listeners created here can reach the fragment.
     */
    UserInfoFragment fragment;

    @Override
    public void onJsonResponse(JSONObject json) {
        try {
            JSONObject jsonObject = json.getJSONObject("User");
            // For example, BLOCK true for a normal viewer shows the dialog, and none of the fields
            // below are read; for an admin the profile loads as usual.
            if (jsonObject.getBoolean("BLOCK") && !fragment.app.isAdmin() && !fragment.app.isObserver()) {
                AlertDialogHelper warnDialog = new AlertDialogHelper(fragment.getActivity(), SweetAlertDialog.AlertType.ERROR);
                warnDialog.setMessage("این حساب مسدود شده است");
                warnDialog.setConfirmText("برگشت");
                warnDialog.hideCancelButton();
                // Dismissing the dialog finishes the host activity.
                warnDialog.setOnDismissListener(new BlockDialogDismissListener(this));
                warnDialog.show();
            } else {
                try {
                    // This runs only when UserActivity is the host: it records both block flags
                    // there and shows the menu button to a signed-in viewer who is looking at
                    // someone else's profile. Errors here are logged and do not stop the profile
                    // from loading.
                    if (fragment.getActivity() != null && fragment.getActivity() instanceof UserActivity) {
                        UserActivity userActivity = (UserActivity) fragment.getActivity();
                        userActivity.isBlockingOther = jsonObject.getBoolean("BLOCK");
                        userActivity.isBlocked = json.getBoolean("BlockByUser");
                        if (userActivity.helper.isClientAuth() && !userActivity.userId.equals(userActivity.helper.getMyId())) {
                            userActivity.menuButton.setVisibility(View.VISIBLE);
                            userActivity.menuButton.setOnClickListener(new UserActivity.MenuClickListener(userActivity));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("Error Json", ex.toString());
                }
                // The content is shown and pull-to-refresh enabled before the fields are read, so
                // a missing key below leaves a partly filled header and goes to the outer catch.
                fragment.progressLayout.showContent();
                fragment.swipeRefresh.setEnabled(true);
                fragment.swipeRefresh.setRefreshing(false);
                fragment.permission = jsonObject.getString("PERMISSION");
                // The counts and MFollow come from the top-level reply; the profile fields come
                // from its User object.
                fragment.followersCount = json.getInt("FollowersCount");
                final int followingCount = json.getInt("FollowingCount");
                final int jomlaksCount = json.getInt("JomlakCount");
                fragment.name = jsonObject.getString("NAME");
                fragment.coverUrl = jsonObject.getString("COVER");
                fragment.userName = jsonObject.getString("USERNAME");
                fragment.bio = jsonObject.getString("BIO");
                fragment.profilePhotos = jsonObject.getJSONArray("PROFILE_IMAGE");
                fragment.following = json.getBoolean("MFollow");

                fragment.followersCountText.setText(JomlakManager.formatCount(fragment.followersCount + ""));
                fragment.followingCountText.setText(JomlakManager.formatCount(followingCount + ""));
                fragment.jomlaksCountText.setText(JomlakManager.formatCount(jomlaksCount + ""));
                fragment.nameText.setText(fragment.name);
                fragment.userNameText.setText("@" + fragment.userName);

                //region Bio
                if (fragment.bio.length() > 0) {
                    // An empty bio hides the view entirely instead of leaving a blank line.
                    fragment.bioText.setText(fragment.bio);
                    fragment.bioText.setVisibility(View.VISIBLE);
                } else
                    fragment.bioText.setVisibility(View.GONE);
                //endregion

                //region Views
                fragment.adminImage.setVisibility(fragment.permission.equals("ADMIN") ? View.VISIBLE : View.GONE);
                // Like the admin badge, the observer badge shows only on an exact PERMISSION
                // match, so the default NORMAL hides both.
                fragment.observerImage.setVisibility(fragment.permission.equals("OBSERVER") ? View.VISIBLE : View.GONE);
                fragment.followersLayout.setOnClickListener(new FollowersClickListener(this));
                fragment.followingLayout.setOnClickListener(new FollowingClickListener(this));
                //endregion

                //region Cover & Profile
                if (fragment.coverUrl.isEmpty()) {
                    // With no cover URL the layout is hidden, and resource 0 clears any cover left
                    // from an earlier load, which matters on refresh.
                    fragment.coverLayout.setVisibility(View.GONE);
                    fragment.coverImage.setImageResource(0);
                } else {
                    fragment.coverLayout.setVisibility(View.VISIBLE);
                    fragment.app.loadImage(fragment.coverImage, fragment.coverUrl, new NitroBase.ActionListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }

                fragment.app.setAvatar(fragment.profileImage, fragment.profilePhotos, new NitroBase.ActionListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
                fragment.profileImage.setOnClickListener(new ProfilePhotosClickListener(this));

                //endregion

                //region Follow Button
                if (fragment.app.isClientAuth()) {
                    // Comparing ids chooses between edit mode on the viewer's own profile and
                    // follow mode on others.
                    if (fragment.userId.equals(fragment.app.getMyId())) {
                        fragment.followButton.setText("ویرایش پروفایل");
                        fragment.followButton.setOnClickListener(new EditProfileClickListener(this));
                    } else {
                        // The follower counter is redrawn with changeNumberEnToFa, the same
                        // conversion the follow toggle and its server callback use, so the number
                        // looks the same before and after a toggle.
                        fragment.followersCountText.setText(JomlakManager.changeNumberEnToFa(fragment.followersCount + ""));
                        fragment.followButton.setText(fragment.following ? "لغو دنبال" : "شروع دنبال");
                        fragment.followButton.setTextColor(fragment.following ? fragment.app.get_AttrColor(R.attr.MelverexPrimaryTextColor) : Color.WHITE);
                        fragment.followButton.setBackgroundResource(fragment.following ? R.drawable.border_light_button : R.drawable.button_green);
                        fragment.followButton.setOnClickListener(new FollowButtonClickListener(this));
                    }
                } else {
                    // Signed-out viewers get a sign-in or sign-up button that opens AuthActivity.
                    fragment.followButton.setText("ورود | ثبت نام");
                    fragment.followButton.setOnClickListener(new AuthClickListener(this));
                }
                //endregion

                //region Make clickables
                try {
                    // This runs after the bio text is set, because Linkify marks URLs in the text
                    // the view holds at that moment.
                    Linkify.addLinks(fragment.bioText, Linkify.WEB_URLS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //endregion
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing or mistyped key that is not caught inside ends here and is reported
            // under this tag.
            fragment.app.ErrorHandler("FrUserInfo , getUserInfo", e.toString());
        }
    }
}
