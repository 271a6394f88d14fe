/*
 * Wraps the app's server API and the signed-in user's stored state. Each request method builds an
 * Ion POST to a fixed backend endpoint, adds the stored id and secret code passed through encrypt,
 * and hands the asynchronous string result to a dedicated callback object. That callback object
 * receives the retry count and every original argument. Public overloads without a retry count
 * start that count at zero. Profile data the server returns flows through handleServerResponse
 * into shared preferences, and the getters near the end read it back to decide permissions,
 * subscription state and input limits. Image helpers fill views with theme-dependent placeholders
 * before loading remote pictures, and logout and restartApp reset stored state and relaunch the
 * main activity.
 */
package ir.melverex.jomlak;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.jomlak.Join.AuthActivity;
import ir.melverex.jomlak.adapter.CommentAdapter;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.Pushe.LinkOpener;
import ir.melverex.nitro.theme.AlertDialogHelper;
import ir.melverex.nitro.theme.PowerMenu;
import ir.melverex.nitro.theme.PulseAnimator;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends NitroBase, which supplies context, activity, sharedPreferences, handler, show, encrypt,
 * the device getters and the other helpers called here; none of them is declared in this class, so
 * their behaviour comes entirely from the base.
 */
public final class JomlakManager extends NitroBase {

    /**
     * A fixed public set of characters that mixes plain punctuation ('_', '*', '-', '.', '!') with
     * escaped code points. Being a public array, its entries can be changed by any class that
     * holds it.
     */
    public static final char[] DIACRITICS = {'_', '\u064e', '\u0650', '\u064f', '\u0651', '\u200c', '\u0670', '\u0656', '*', '-',
            '.', '\u064b', '\u064d', '!'};

    public JomlakManager() {
    }

    /**
     * Context-only form. Methods that build dialogs on activity or start activities expect the
     * activity form; only blockUser and blockUserByUser fall back to context when activity is
     * null.
     */
    public JomlakManager(Context context) {
        super(context);
    }

    public JomlakManager(FragmentActivity activity) {
        // Passes the hosting activity to NitroBase; every method that shows a progress dialog,
        // opens a chooser or starts another screen relies on this form.
        super(activity);
    }

    /**
     * Requests one page of the main feed. The last shown jomlak's id and send time are sent with
     * the page number so the server can continue after them, and order selects the sort text.
     * Because the whole body sits in one try that catches Exception, the declared JSONException
     * never actually escapes. A failure while building the request, including one thrown by
     * encrypt, ends in a fixed message instead.
     */
    void fetchJomlaks(final int page, final int order, final String jomlakId, final int time, final ResponseListener callback, int retryCount) throws JSONException {
        try {
            // Built in two stages: u already carries the credentials, IsAuth and Page, so the sort
            // text can be chosen in between and appended afterwards along with the cursor fields.
            Builders.Any.U u = (Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getJomlaks")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Page", "" + page);

            // Default sort text, sent unchanged whenever order is not 1, 2 or 3; for example,
            // order 0 or 4 falls through the switch without a match and keeps this value.
            String orderName = "\u0646\u0627\u0634\u0646\u0627\u062e\u062a\u0647";
            // The cases mirror SortMode.NEWER, SELECTED and HOT, so callers should pass those
            // constants rather than literals.
            switch (order) {
                case 1:
                    orderName = "NEWER";
                    break;
                case 2:
                    orderName = "SELECTED";
                    break;
                case 3:
                    orderName = "HOT";
                    break;
            }
            ((Builders.Any.U) u.setBodyParameter("SortMode", orderName).setBodyParameter("LastJomlakId", jomlakId)
                    .setBodyParameter("LastJomlakSendTime", "" + time)).asString()
                    .setCallback(new JomlaksCallback(this, callback, retryCount, page, order, jomlakId, time));
        } catch (Exception ex) {
            // Reached when building or queuing the request fails; the callback is not invoked on
            // this path, so a caller waiting on it receives nothing.
            ex.printStackTrace();
            try {
                // Kept in its own try so that a failure while displaying the fixed message is only
                // printed and never escapes to the caller.
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    // Applies the common fields of a server response and stores the returned user profile.
    void handleServerResponse(JSONObject object) throws JSONException {
        // Acts only when ShowToast is present and true; a missing key or false shows nothing, and
        // when it is true Message must be present or getString throws JSONException to the caller.
        if (object.has("ShowToast") && object.getBoolean("ShowToast")) {
            show(object.getString("Message"));
        }
        // Only an explicit false logs out; a missing Authentication key leaves the session as it
        // is. logout clears preferences and schedules a delayed restart, and execution still
        // continues into the MyUser block below.
        if (object.has("Authentication") && !object.getBoolean("Authentication")) {
            logout();
        }
        // Applied field by field: an absent key leaves the stored value untouched, so a partial
        // MyUser object overwrites only what it carries.
        if (object.has("MyUser")) {
            JSONObject jsonObject = object.getJSONObject("MyUser");
            // _id is required inside MyUser; without it getString throws JSONException before any
            // other field is stored.
            String id = jsonObject.getString("_id");
            // Each field opens its own editor and calls apply, which updates the in-memory
            // preferences at once and writes to disk later, so the getters below see the new value
            // immediately.
            sharedPreferences.edit().putString("id", id).apply();
            if (jsonObject.has("PHONE")) {
                String value = jsonObject.getString("PHONE");
                // The phone is normalised through optimizePhoneNumber before storing, the same
                // step checkSignCode and requestSignCode apply before sending.
                sharedPreferences.edit().putString("Phone", optimizePhoneNumber(value)).apply();
            }
            if (jsonObject.has("USERNAME")) {
                String value = jsonObject.getString("USERNAME");
                sharedPreferences.edit().putString("Username", value).apply();
            }
            if (jsonObject.has("SECRET_CODE")) {
                String value = jsonObject.getString("SECRET_CODE");
                sharedPreferences.edit().putString("SecretCode", value).apply();
            }
            if (jsonObject.has("SUBSCRIPTION_AMOUNT")) {
                // getInt accepts an integer or numeric text and throws JSONException otherwise;
                // this value and SubscriptionPurchaseTime feed hasSubscription.
                int value = jsonObject.getInt("SUBSCRIPTION_AMOUNT");
                sharedPreferences.edit().putInt("SubscriptionAmount", value).apply();
            }
            if (jsonObject.has("SUBSCRIPTION_PURCHASE_TIME")) {
                // Stored as an int beside SubscriptionAmount; hasSubscription adds the two and
                // compares the sum with getTimeNow.
                int value = jsonObject.getInt("SUBSCRIPTION_PURCHASE_TIME");
                sharedPreferences.edit().putInt("SubscriptionPurchaseTime", value).apply();
            }
            if (jsonObject.has("EMAIL")) {
                String value = jsonObject.getString("EMAIL");
                sharedPreferences.edit().putString("Email", value).apply();
            }
            if (jsonObject.has("SCORE")) {
                int value = jsonObject.getInt("SCORE");
                // Score is kept as an int, unlike the NEW_* counters below, which are stored as
                // text.
                sharedPreferences.edit().putInt("Score", value).apply();
            }
            if (jsonObject.has("INVITE_COUNT")) {
                int value = jsonObject.getInt("INVITE_COUNT");
                // Stored under a different key name, ClientInviteCount, than the server field.
                sharedPreferences.edit().putInt("ClientInviteCount", value).apply();
            }
            if (jsonObject.has("REAGENT_CODE")) {
                int value = jsonObject.getInt("REAGENT_CODE");
                // Read with getInt, so a non-numeric referral value throws and stops the remaining
                // fields from being stored.
                sharedPreferences.edit().putInt("ReagentCode", value).apply();
            }
            if (jsonObject.has("NAME")) {
                String value = jsonObject.getString("NAME");
                sharedPreferences.edit().putString("Name", value).apply();
            }
            if (jsonObject.has("PERMISSION")) {
                String value = jsonObject.getString("PERMISSION");
                // Permission is what isObserver and isAdmin compare against, and through them it
                // sets hasSubscription and every length and hashtag limit.
                sharedPreferences.edit().putString("Permission", value).apply();
            }
            if (jsonObject.has("PROFILE_IMAGE")) {
                // Kept as the array's JSON text; getImageProfile parses it back, and
                // loadUserAvatar loads its first entry.
                JSONArray jsonArray = jsonObject.getJSONArray("PROFILE_IMAGE");
                sharedPreferences.edit().putString("ImageProfile", jsonArray.toString()).apply();
            }
            if (jsonObject.has("COVER")) {
                // Cover is the URL that loadCoverImage reads through getCover; an empty value
                // makes that method show only the placeholder.
                String value = jsonObject.getString("COVER");
                sharedPreferences.edit().putString("Cover", value).apply();
            }
            if (jsonObject.has("BIO")) {
                String value = jsonObject.getString("BIO");
                sharedPreferences.edit().putString("Bio", value).apply();
            }
            if (jsonObject.has("NEW_LIKE_COUNT")) {
                // getString turns a JSON number into its text, so these counters are stored as
                // strings whether the server sends numbers or text.
                String value = jsonObject.getString("NEW_LIKE_COUNT");
                sharedPreferences.edit().putString("NewLikeCount", value).apply();
            }
            if (jsonObject.has("NEW_LIKE_COMMENT_COUNT")) {
                String value = jsonObject.getString("NEW_LIKE_COMMENT_COUNT");
                sharedPreferences.edit().putString("NewLikeCommentCount", value).apply();
            }
            if (jsonObject.has("NEW_COMMENT_COUNT")) {
                String value = jsonObject.getString("NEW_COMMENT_COUNT");
                sharedPreferences.edit().putString("NewCommentCount", value).apply();
            }
            if (jsonObject.has("NEW_COMMENT_REPLY_COUNT")) {
                String value = jsonObject.getString("NEW_COMMENT_REPLY_COUNT");
                sharedPreferences.edit().putString("NewCommentReplyCount", value).apply();
            }
            if (jsonObject.has("NEW_FOLLOWER_COUNT")) {
                String value = jsonObject.getString("NEW_FOLLOWER_COUNT");
                sharedPreferences.edit().putString("NewFollowerCount", value).apply();
            }
        }
    }

    /**
     * Fetches the current user's info. No setTimeout is set, so Ion's default timeout applies,
     * unlike the 4000 ms used elsewhere.
     */
    void fetchClientInfo(final ResponseListener callback, final int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/getClientInfo"))
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))).asString()
                    .setCallback(new ClientInfoCallback(this, callback, retryCount));
        } catch (Exception ex) {
            ex.printStackTrace();
            // The only request method that also reports a build failure to its listener, through
            // onTextResponse with a fixed message, before showing that message.
            callback.onTextResponse("\u0639\u062f\u0645 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631");
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads one image as the multipart file NewProfileImage, with the credentials as multipart
     * fields. A blocking progress dialog is shown first and passed to AddProfileImageCallback
     * along with the file and retry count; this method never dismisses it.
     */
    void uploadProfileImage(File file, final ActionListener callback, final int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            // Not cancelable and with its cancel button hidden, so the user cannot close it while
            // the upload runs; only code holding the reference, the callback object here, can.
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
            alertDialog.show();

            ((Builders.Any.M) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/addProfileImage"))
                    .setTimeout(4000).setMultipartFile("NewProfileImage", file)
                    .setMultipartParameter("MyId", encrypt(getMyId())).setMultipartParameter("MySecretCode", encrypt(getSecretCode())))
                    .asString().setCallback(new AddProfileImageCallback(this, alertDialog, callback, retryCount, file));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Reports a jomlak by id behind a progress dialog. It takes no listener, so the caller hears
     * nothing about the outcome; the dialog and id go to ReportJomlakCallback.
     */
    void reportJomlakRequest(String jomlakId, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u06af\u0632\u0627\u0631\u0634 ...");
            alertDialog.show();

            ((Builders.Any.U) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/ReportJomlak"))
                    .setTimeout(4000).setBodyParameter("MyId", encrypt(getMyId()))
                    .setBodyParameter("MySecretCode", encrypt(getSecretCode())).setBodyParameter("JomlakId", jomlakId)).asString()
                    .setCallback(new ReportJomlakCallback(this, alertDialog, retryCount, jomlakId));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Checks a discount code with the credentials and IsAuth; the code itself is sent without
     * encrypt. The JsonResultCallback is reached only through CheckDiscountCallback, which also
     * receives the open progress dialog.
     */
    void checkDiscountCode(String code, final JsonResultCallback callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc ...");
            alertDialog.show();

            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/checkDiscount")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("DiscountCode", code)).asString()
                    .setCallback(new CheckDiscountCallback(this, alertDialog, callback, retryCount, code));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sends a follow or unfollow without any dialog. String.valueOf turns true into "true" and
     * false into "false", and a null Boolean becomes the text "null" rather than throwing.
     */
    void setFollowUser(String userId, Boolean follow, final StatusCallback callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/setFollowUser")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("mFollow", String.valueOf(follow)))
                    .setBodyParameter("UserId", userId)).asString().setCallback(new FollowCallback(this, callback, retryCount, userId, follow));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Likes or unlikes a comment. The flag travels as mLike text under the field name myLike, and
     * CommentsPageCallback gets the comment id and flag with the ToggleCallback.
     */
    void setLikeComment(String commentId, Boolean like, final ToggleCallback callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/setLikeComment")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("myLike", String.valueOf(like)))
                    .setBodyParameter("CommentId", commentId)).asString()
                    .setCallback(new CommentsPageCallback(this, callback, retryCount, commentId, like));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Deletes a comment behind a progress dialog, building the request on activity rather than
     * context. clientDelete is joined to "" so a null value is sent as "null";
     * DeleteCommentCallback receives the dialog, id and flag.
     */
    void deleteComment(final String commentId, Boolean clientDelete, final ActionListener callback, final int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645");
            alertDialog.show();
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(activity)
                    .load("http://backend.example:6004/api_4/DeleteComment")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("CommentId", commentId)).setBodyParameter("ClientDelete", "" + clientDelete)).asString()
                    .setCallback(new DeleteCommentCallback(this, callback, alertDialog, retryCount, commentId, clientDelete));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Verifies a sign-in code. Only the code and the normalised phone are sent, both through
     * encrypt, with no stored id or secret code. The callback gets the raw phone and code, so a
     * repeated call normalises the phone again.
     */
    void checkSignCode(String sign_code, final String phone, final int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            // Normalised only for the request body; the original phone is what the callback object
            // keeps.
            String NewPhone = optimizePhoneNumber(phone);
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc ");
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.hideCancelButton();
            alertDialog.show();

            ((Builders.Any.U) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/CheckSignCode"))
                    .setTimeout(4000).setBodyParameter("InterCode", encrypt(sign_code)).setBodyParameter("Phone", encrypt(NewPhone)))
                    .asString().setCallback(new CheckSignCodeCallback(this, alertDialog, retryCount, phone, sign_code));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Posts a comment; the comment text and jomlak id are sent as given, only the credentials pass
     * through encrypt. The JsonCallback is reached through SendCommentCallback.Response.
     */
    void sendComment(String jomlakId, String comment, final JsonCallback callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/SendComment")).setTimeout(4000).setBodyParameter("JomlakId", jomlakId)
                    .setBodyParameter("Comment", comment).setBodyParameter("MyId", encrypt(getMyId())))
                    .setBodyParameter("MySecretCode", encrypt(getSecretCode()))).asString()
                    .setCallback(new SendCommentCallback.Response(this, callback, retryCount, jomlakId, comment));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Replaces a comment's text, sending comment id and text unencrypted; the adapter's
     * TextCallback is reached through EditCommentRequestCallback.
     */
    void editComment(String commentId, final String comment, final CommentAdapter.TextCallback callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/EditComment")).setTimeout(4000).setBodyParameter("CommentId", commentId)
                    .setBodyParameter("Comment", comment).setBodyParameter("MyId", encrypt(getMyId())))
                    .setBodyParameter("MySecretCode", encrypt(getSecretCode()))).asString()
                    .setCallback(new EditCommentRequestCallback(this, callback, retryCount, commentId, comment));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /** The image as a file part, or no part: a post or an edit without a new image is still sent. */
    private static com.koushikdutta.async.http.body.Part[] imagePart(String name, File file) {
        // A zero-length array adds nothing through the varargs call, so the request keeps only its
        // text fields. sendJomlak names the part JomlakImage and editJomlak names it
        // JomlakImageFile.
        return file == null ? new com.koushikdutta.async.http.body.Part[0]
                : new com.koushikdutta.async.http.body.Part[]{new com.koushikdutta.async.http.body.FilePart(name, file)};
    }

    /**
     * Posts a new jomlak as a multipart request behind a blocking progress dialog. radioX and
     * radioY go as decimal text; for a 1.5 crop ratio, getImageRadioX and getImageRadioY give 3
     * and 2. SendJomlakCallback receives the dialog and every argument, including the possibly
     * null image file.
     */
    final void sendJomlak(String jomlak, String hashtags, File previewImage, String color, int radioX, int radioY, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u062c\u0645\u0644\u06a9");
            alertDialog.show();

            ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/SendJomlak")).setTimeout(4000)
                    .setMultipartParameter("MyId", encrypt(getMyId())).setMultipartParameter("MySecretCode", encrypt(getSecretCode()))
                    .setMultipartParameter("Jomlak", jomlak)).setMultipartParameter("HashTags", hashtags))
                    .setMultipartParameter("BorderColor", color)).setMultipartParameter("ImageRadioX", "" + radioX))
                    .setMultipartParameter("ImageRadioY", "" + radioY)).addMultipartParts(imagePart("JomlakImage", previewImage))).asString()
                    .setCallback(new SendJomlakCallback(this, alertDialog, retryCount, jomlak, hashtags, previewImage, color, radioX, radioY));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sends the first profile details behind a progress dialog built on activity. Name, username
     * and email each pass through encrypt while the reagent code is sent as given; the dialog
     * hides its cancel button but is not made non-cancelable.
     */
    void completeProfileInfo(String name, String username, String email, final String reagent_code, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc ");
            alertDialog.hideCancelButton();
            alertDialog.show();

            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(activity)
                    .load("http://backend.example:6004/api_4/CompleteProfileInfo")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("Name", encrypt(name))).setBodyParameter("Username", encrypt(username)))
                    .setBodyParameter("Email", encrypt(email))).setBodyParameter("ReagentCode", reagent_code)).asString()
                    .setCallback(new CompleteProfileCallback(this, alertDialog, retryCount, name, username, email, reagent_code));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sends an edited jomlak together with its current image list and an optional new image file.
     */
    final void editJomlak(String jomlakId, String jomlak, String hashtags, JSONArray imgUrls, File previewImage, String color, int radioX, int radioY, int retryCount) {
        // imgUrls goes as its JSON text under JomlakImage, the part name sendJomlak uses for a
        // file, while any new file travels as JomlakImageFile. A null previewImage sends the list
        // alone. A null imgUrls throws inside this try and ends in the fixed message.
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0622\u067e\u062f\u06cc\u062a \u062c\u0645\u0644\u06a9");
            alertDialog.show();

            ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/EditJomlak")).setTimeout(4000)
                    .setMultipartParameter("MyId", encrypt(getMyId())).setMultipartParameter("MySecretCode", encrypt(getSecretCode()))
                    .setMultipartParameter("Jomlak", jomlak)).setMultipartParameter("JomlakId", jomlakId))
                    .setMultipartParameter("HashTags", hashtags)).setMultipartParameter("JomlakImage", imgUrls.toString()))
                    .setMultipartParameter("BorderColor", color)).setMultipartParameter("ImageRadioX", "" + radioX))
                    .setMultipartParameter("ImageRadioY", "" + radioY)).addMultipartParts(imagePart("JomlakImageFile", previewImage)))
                    .asString().setCallback(new EditJomlakCallback(this, alertDialog, retryCount, jomlakId, jomlak, hashtags, imgUrls, previewImage, color, radioX, radioY));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sends profile changes only when profileInfo holds at least one of Name, Username, Email or
     * Bio; the whole object is serialised and passed through encrypt as a single field.
     */
    void updateProfileInfo(final JSONObject profileInfo, final ActionListener callback, int retryCount) throws JSONException {
        try {
            // For example {"Bio":"hi"} is sent, while {} or an object with only other keys shows
            // the error dialog and makes no request.
            if (profileInfo.has("Name") || profileInfo.has("Username") ||
                    profileInfo.has("Email") || profileInfo.has("Bio")) {
                final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
                alertDialog.hideCancelButton();
                alertDialog.setCancelable(Boolean.valueOf(false));
                alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645");
                alertDialog.show();

                ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                        .load("http://backend.example:6004/api_4/updateProfileInfo")).setTimeout(4000)
                        .setBodyParameter("ProfileInfo", encrypt(profileInfo.toString()))
                        .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode())))
                        .asString().setCallback(new UpdateProfileCallback(this, alertDialog, callback, retryCount, profileInfo));
            } else {
                // Shown instead of a request when nothing editable changed; the ActionListener is
                // not called on this path.
                final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.ERROR);
                alertDialog.hideCancelButton();
                alertDialog.setCancelable(Boolean.valueOf(false));
                alertDialog.setTitle("\u0647\u06cc\u0686 \u062a\u063a\u06cc\u06cc\u0631\u06cc \u062f\u0627\u062f\u0647 \u0646\u0634\u062f\u0647");
                alertDialog.setConfirmText("\u0628\u0627\u0634\u0647");
                // The single confirm button closes the dialog, which is the only way out because
                // cancel is hidden and cancelable is false.
                alertDialog.setDismissOnConfirm(Boolean.valueOf(true));
                alertDialog.show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Reports the device and app details (theme, brand, model, OS version, app version, CPU model,
     * screen size) with no listener; UpdateUserInfoCallback handles whatever comes back.
     */
    void updateUserInfo(int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/UpdateUserInfo")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("Theme", get_Theme())).setBodyParameter("Brand", getPhoneBrand()))
                    .setBodyParameter("Model", getPhoneModel())).setBodyParameter("Os", "ANDROID"))
                    .setBodyParameter("OsVersion", "" + getAndroidVersion()))
                    .setBodyParameter("OsVersionName", "" + getAndroidVersionName()))
                    .setBodyParameter("AppVersion", "" + getAppVersion()))
                    .setBodyParameter("AppVersionName", getAppVersionName()))
                    .setBodyParameter("CpuModel", getCpuModel()))
                    .setBodyParameter("DisplayWidth", "" + getScreenWidth()))
                    .setBodyParameter("DisplayHeight", "" + getScreenHeight())).asString()
                    .setCallback(new UpdateUserInfoCallback(this, retryCount));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fetches one page of notifications; only the page number is added to the credentials, and
     * ClientNotificationCallback gets the page for any later call.
     */
    void fetchNotifications(final int page, final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getClientNotification")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("Page", "" + page)).asString().setCallback(new ClientNotificationCallback(this, callback, retryCount, page));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same cursor fields as fetchJomlaks (page, last jomlak id, last send time) but with no sort
     * mode, against the following feed.
     */
    final void fetchFollowingJomlaks(final int page, String jomlakId, int time, final ResponseListener callback, int retryCount) throws JSONException {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getJomlaksFromFollowing")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Page", "" + page))
                    .setBodyParameter("LastJomlakId", jomlakId)).setBodyParameter("LastJomlakSendTime", "" + time)).asString()
                    .setCallback(new FollowingJomlaksCallback(this, callback, retryCount, page, jomlakId, time));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Asks for the count of unseen notifications. refreshNotificationCount reuses it with empty
     * handlers, so the useful work then lies in NotificationCountCallback.
     */
    void fetchNewNotificationCount(final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getNewClientNotificationCount")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))).asString()
                    .setCallback(new NotificationCountCallback(this, callback, retryCount));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Only builds a warning dialog; no request is made here. The clear happens from
     * ClearNotificationsConfirmListener, which receives the dialog, listener and retry count.
     */
    void confirmClearNotifications(final ActionListener callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.WARNING);
            alertDialog.setTitle("\u0622\u06cc\u0627 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f");
            alertDialog.setContent("\u0628\u0627 \u0627\u06cc\u0646 \u06a9\u0627\u0631 \u062a\u0645\u0627\u0645 \u0627\u0639\u0644\u0627\u0646 \u0647\u0627\u06cc \u0634\u0645\u0627 \u067e\u0627\u06a9 \u0645\u06cc\u0634\u0648\u062f!");
            alertDialog.setConfirmText("\u0628\u0644\u0647");
            alertDialog.setCancelText("\u0628\u0633\u062a\u0646");
            // The dialog stays open after confirm, so the listener gets it while it is still
            // showing.
            alertDialog.setDismissOnConfirm(Boolean.valueOf(false));
            // Touching outside or pressing cancel closes the dialog without any request.
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setConfirmClickListener(new ClearNotificationsConfirmListener(this, alertDialog, callback, retryCount));
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Uploads a cover image as multipart NewCoverImage behind a blocking progress dialog;
     * AddCoverImageCallback receives the dialog, file and retry count.
     */
    void uploadCoverImage(File file, final ActionListener callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
            alertDialog.show();
            ((Builders.Any.M) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/addCoverImage"))
                    .setTimeout(4000).setMultipartFile("NewCoverImage", file)
                    .setMultipartParameter("MyId", encrypt(getMyId())).setMultipartParameter("MySecretCode", encrypt(getSecretCode())))
                    .asString().setCallback(new AddCoverImageCallback(this, alertDialog, callback, retryCount, file));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Records an ad click without any dialog or listener; the result reaches only
     * SendAdClickCallback.
     */
    void sendAdClick(String adId, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/setNewOnClickAd")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("AdId", adId)).asString()
                    .setCallback(new SendAdClickCallback(this, retryCount, adId));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fetches one jomlak's details by id; IsAuth is not sent here, unlike the feed requests.
     */
    void fetchJomlakDetails(final String jomlakId, final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/getJomlakDetails"))
                    .setTimeout(4000).setBodyParameter("MyId", encrypt(getMyId()))
                    .setBodyParameter("MySecretCode", encrypt(getSecretCode())).setBodyParameter("JomlakId", jomlakId)).asString()
                    .setCallback(new JomlakDetailsCallback(this, callback, retryCount, jomlakId));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Likes or unlikes a jomlak. The flag goes as String.valueOf text, so null becomes "null";
     * LikeJomlakCallback gets the id and flag with the ToggleCallback.
     */
    void setLikeJomlak(String jomlakId, Boolean like, final ToggleCallback callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/setLikeJomlak")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("myLike", String.valueOf(like)))
                    .setBodyParameter("JomlakId", jomlakId)).asString()
                    .setCallback(new LikeJomlakCallback(this, callback, retryCount, jomlakId, like));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Replies to a comment by id; the reply text is sent as given, and the JsonCallback is reached
     * through ReplyCommentCallback.Response.
     */
    void replyComment(String commentId, String comment, final JsonCallback callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/ReplyComment")).setTimeout(4000).setBodyParameter("Comment", comment)
                    .setBodyParameter("CommentId", commentId).setBodyParameter("MyId", encrypt(getMyId())))
                    .setBodyParameter("MySecretCode", encrypt(getSecretCode()))).asString()
                    .setCallback(new ReplyCommentCallback.Response(this, callback, retryCount, commentId, comment));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Asks whether a newer app version exists, sending only OS and app version fields and no user
     * credentials; the endpoint sits outside the api_4 path used by every other call.
     */
    void checkAppUpdate(int retryCount) {
        try {
            // In any other run mode the method returns without a request and nothing reaches
            // UpdateAppCheckCallback.
            if (RunModeIsRelease()) {
                ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                        .load("http://backend.example:6004/UpdateAppCheck")).setTimeout(4000).setBodyParameter("Os", "ANDROID")
                        .setBodyParameter("OsVersion", "" + getAndroidVersion())
                        .setBodyParameter("OsVersionName", "" + getAndroidVersionName()))
                        .setBodyParameter("AppVersion", "" + getAppVersion()))
                        .setBodyParameter("AppVersionName", getAppVersionName())).asString()
                        .setCallback(new UpdateAppCheckCallback(this, retryCount));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    void fetchAds(final int page, final ResponseListener callback, int retryCount) throws JSONException {
        // Ads are only requested on every second page.
        if (page % 2 == 0) {
            try {
                // Unauthenticated users get no ad request at all, so, as on odd pages, the
                // callback stays silent.
                if (isClientAuth()) {
                    ((Builders.Any.U) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/getAds"))
                            .setTimeout(4000).setBodyParameter("MyId", encrypt(getMyId()))
                            .setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                            .setBodyParameter("IsAuth", "" + isClientAuth())).asString()
                            .setCallback(new AdsCallback(this, callback, retryCount, page));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the list of new users; AdsCallback-style paging is not used here, only credentials
     * and IsAuth are sent.
     */
    void fetchNewUsers(final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/getNewUsers"))
                    .setTimeout(4000).setBodyParameter("MyId", encrypt(getMyId()))
                    .setBodyParameter("MySecretCode", encrypt(getSecretCode())).setBodyParameter("IsAuth", "" + isClientAuth()))
                    .asString().setCallback(new NewUsersCallback(this, callback, retryCount));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fetches one page of comments for a jomlak; GetCommentsCallback receives the jomlak id and
     * page.
     */
    void fetchComments(final String jomlakId, final int page, final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/GetComment")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("JomlakId", jomlakId))
                    .setBodyParameter("Page", "" + page)).asString()
                    .setCallback(new GetCommentsCallback(this, callback, retryCount, jomlakId, page));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fetches another user's public info by id with the caller's own credentials and IsAuth.
     */
    void fetchUserInfo(final String userId, final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getUserInfo")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("UserId", userId)).asString()
                    .setCallback(new UserInfoCallback(this, callback, retryCount, userId));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Checks a gift code behind a blocking progress dialog; CheckGiftCallback receives the dialog,
     * listener, retry count and code.
     */
    void checkGiftCode(String code, final ActionListener callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc ...");
            alertDialog.show();
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/checkGift")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("GiftCode", code)).asString()
                    .setCallback(new CheckGiftCallback(this, alertDialog, callback, retryCount, code));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fetches one page of users who unfollowed the client; the page is the only extra field.
     */
    void fetchUnfollows(final int page, final ResponseListener callback, int retryCount) throws JSONException {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getClientUnfollows")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Page", "" + page)).asString()
                    .setCallback(new ClientUnfollowsCallback(this, callback, retryCount, page));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fetches the accepted users list; only the credentials and IsAuth are sent.
     */
    final void fetchAcceptedUsers(final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/getAcceptedUsers"))
                    .setTimeout(4000).setBodyParameter("MyId", encrypt(getMyId()))
                    .setBodyParameter("MySecretCode", encrypt(getSecretCode())).setBodyParameter("IsAuth", "" + isClientAuth()))
                    .asString().setCallback(new AcceptedUsersCallback(this, callback, retryCount));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Searches hashtags by text and page; the search text is sent as given.
     */
    void searchHashtags(final String search, final int page, final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/SearchHashtags")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Search", search))
                    .setBodyParameter("Page", "" + page)).asString().setCallback(new SearchHashtagsCallback(this, callback, retryCount, search, page));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Searches jomlaks by text and page, mirroring searchHashtags with a different endpoint and
     * callback.
     */
    final void searchJomlaks(final String search, final int page, final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/SearchJomlak")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Search", search))
                    .setBodyParameter("Page", "" + page)).asString().setCallback(new SearchJomlaksCallback(this, callback, retryCount, search, page));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Shortens a count for display and converts its digits through changeNumberEnToFa. count must
     * be decimal text or the BigDecimal constructor throws NumberFormatException, which this
     * method does not catch.
     */
    public static String formatCount(String count) {
        String result;
        BigDecimal bd = new BigDecimal(count);
        // Below 1000 the original text is converted as is: "999" stays "999" before digit
        // conversion.
        if (bd.doubleValue() < 1000)
            result = changeNumberEnToFa(count + "");
        else if (bd.doubleValue() < 100000) {
            // Dividing by 1000 always has a finite decimal result, so divide without a MathContext
            // cannot throw here; "1500" gives 1.5 and "2000" gives 2.
            BigDecimal value = (bd.divide(BigDecimal.valueOf(1000)));
            // A whole quotient keeps no decimals and a fractional one keeps one digit: 2 becomes
            // "2K", 1.5 becomes "1.5K".
            if (value.longValue() == value.doubleValue())
                result = changeNumberEnToFa(get_StringWithOutDecimal(value.toString(), 0) + "K");
            else
                result = changeNumberEnToFa(get_StringWithOutDecimal(value.toString(), 1) + "K");
        } else
            result = changeNumberEnToFa(get_StringWithOutDecimal(bd.divide(BigDecimal.valueOf(1000)).toString(), 0) + "K");
        return result;
    }

    /**
     * Fetches one page of jomlaks under a hashtag; HashtagJomlaksCallback receives the hashtag and
     * page.
     */
    final void fetchJomlaksByHashtag(final String hashtag, final int page, final ResponseListener callback, int retryCount) throws JSONException {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getJomlaksFromHashtag")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Page", "" + page))
                    .setBodyParameter("Hashtag", hashtag)).asString().setCallback(new HashtagJomlaksCallback(this, callback, retryCount, hashtag, page));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fetches one page of the users a given user follows; UserFollowingCallback receives the id
     * and page.
     */
    final void fetchUserFollowing(final String userId, final int page, final ResponseListener callback, int retryCount) throws JSONException {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getUserFollowing")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Page", "" + page))
                    .setBodyParameter("UserId", userId)).asString().setCallback(new UserFollowingCallback(this, callback, retryCount, userId, page));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private String getPermission() {
        // Returns "" when no permission was stored, which matches neither OBSERVER nor ADMIN.
        return sharedPreferences.getString("Permission", "");
    }

    @Override
    public final void ErrorHandler(String partName, String result) {
        try {
            if (RunModeIsDebug()) {
                Log.e("App ErrorHandler", "--------------------");
                Log.e("App ErrorHandler", "Part :  " + partName + "  Error : " + result);
                showDebug("Part : " + partName + "  Error : " + result);
            } else {
                if (isClientAuth())
                    AtriaAddError("IsAuth : " + isClientAuth() + nextLine() +
                            "User _id : " + getMyId() + nextLine() + "User Username : " + getUsername() + nextLine() +
                            "Part Name : " + partName + nextLine() + "Error : " + result);
                else
                    AtriaAddError("IsAuth : " + isClientAuth() + nextLine() +
                            "Part Name : " + partName + nextLine() + "Error : " + result);
            }
        } catch (Exception asd) {
            asd.printStackTrace();
        }
    }

    @Override
    public final void ErrorHandler(String partName, String line, String result) {
        try {
            if (RunModeIsDebug()) {
                Log.e("App ErrorHandler", "--------------------");
                Log.e("App ErrorHandler", "Part :  " + partName + "  Error : " + line + "  Result : " + result);
                showDebug("Part : " + partName + "  Error : " + line);
                showDebug("Result : " + result);
            } else {
                if (isClientAuth())
                    AtriaAddError("IsAuth : " + isClientAuth() + nextLine() +
                            "User _id : " + getMyId() + nextLine() + "User Username : " + getUsername() + nextLine() +
                            "Part Name : " + partName + nextLine() + "Error : " + line);
                else
                    AtriaAddError("IsAuth : " + isClientAuth() + nextLine() +
                            "Part Name : " + partName + nextLine() + "Error : " + line);
            }
        } catch (Exception asd) {
            asd.printStackTrace();
        }
    }

    @Override
    public final void OnEngineReady() {
    }

    /**
     * Clears every stored preference, including id and secret code, marks the client
     * unauthenticated and restarts after a short delay.
     */
    public final void logout() {
        // clear removes all keys at once, so every getter below falls back to its default, for
        // example getMyId to "".
        sharedPreferences.edit().clear().apply();
        setClientAuth(false);
        restartApp(Boolean.valueOf(true));
    }

    /**
     * Entry point with a retry count of zero; the same pattern holds for every public overload
     * below that drops the retryCount argument.
     */
    public final void fetchJomlaks(final int page, final int order, final String jomlakId, final int time, final ResponseListener callback) throws JSONException {
        fetchJomlaks(page, order, jomlakId, time, callback, 0);
    }

    public final void fetchNotifications(final int page, final ResponseListener callback) {
        fetchNotifications(page, callback, 0);
    }

    /**
     * Fetches one page of the client's purchase records; PurchaseRecordsCallback receives the
     * page.
     */
    public final void fetchPurchaseRecords(final int page, final ResponseListener callback, int retryCount) throws JSONException {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getClientPurchaseRecords")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Page", "" + page)).asString()
                    .setCallback(new PurchaseRecordsCallback(this, callback, retryCount, page));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void fetchFollowingJomlaks(final int page, String jomlakId, int time, final ResponseListener callback) throws JSONException {
        fetchFollowingJomlaks(page, jomlakId, time, callback, 0);
    }

    /**
     * Pages through the client's own jomlaks using the same last id and send time cursor as the
     * feeds, without IsAuth.
     */
    public final void fetchMyJomlaks(final int page, final String jomlakId, final int time, final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getMoreMyJomlaks")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("LastJomlakId", jomlakId)).setBodyParameter("LastJomlakSendTime", "" + time))
                    .setBodyParameter("Page", "" + page)).asString().setCallback(new MyJomlaksCallback(this, callback, retryCount, page, jomlakId, time));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Shows the support layout as a PowerMenu dialog anchored to view. The first button opens an
     * external link and the second copies a support address to the clipboard; both close the menu
     * first.
     */
    public final void showSupportDialog(View view) {
        final PowerMenu menu = new PowerMenu.CustomDialogBuilder(activity)
                .setContentLayout(R.layout.support)
                .build();
        menu.show(view);
        final View menuView = menu.getContentLayout();
        Button telegram = menuView.findViewById(R.id.BtnTelegram);
        Button gmail = menuView.findViewById(R.id.BtnEmail);

        telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                menu.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.me/example_support"));
                activity.startActivity(intent);
            }
        });
        gmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                menu.dismiss();
                copyClipboard("support@mail.example",
                        "\u0627\u06cc\u0645\u06cc\u0644 \u062f\u0631 \u06a9\u0644\u06cc\u067e\u0628\u0648\u0631\u062f \u06a9\u067e\u06cc \u0634\u062f!");
            }
        });
    }

    /**
     * Loads the stored cover URL into ivCover. A theme-matching placeholder is set first and then
     * replaced on success, where onSuccess runs before a 400 ms pulse. With no stored cover only
     * the placeholder is set and the callback is never called.
     */
    public final void loadCoverImage(final ImageView ivCover, final ActionListener callback) {
        if (!getCover().isEmpty()) {
            ivCover.setImageResource(!get_Theme().equals("Dark") ?
                    R.drawable.loading_jomlak_images : R.drawable.loading_jomlak_images_dark);

            ((Builders.Any.B) Ion.with(context).load(getCover()))
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public final void onCompleted(Exception e, Bitmap result) {
                            // A null bitmap with no exception counts as failure too, restoring the
                            // placeholder and calling onFailure.
                            if (e == null && result != null) {
                                ivCover.setImageBitmap(result);
                                callback.onSuccess();
                                PulseAnimator.create(ivCover).setDuration(400).startAnimation();
                            } else {
                                ivCover.setImageResource(!get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images
                                        : R.drawable.loading_jomlak_images_dark);
                                callback.onFailure();
                            }
                        }
                    });

        } else {
            ivCover.setImageResource(!get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images :
                    R.drawable.loading_jomlak_images_dark);
        }
    }

    /**
     * Same flow as loadCoverImage but for any URL. An empty URL sets the placeholder without
     * calling the callback; a null URL would throw on isEmpty.
     */
    public final void loadImage(final ImageView ivJomlakPreviewImage, String imageUrl, final ActionListener callback) {
        if (!imageUrl.isEmpty()) {
            ivJomlakPreviewImage.setImageResource(!get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images :
                    R.drawable.loading_jomlak_images_dark);

            ((Builders.Any.B) Ion.with(context).load(imageUrl))
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public final void onCompleted(Exception e, Bitmap result) {
                            if (e == null && result != null) {
                                ivJomlakPreviewImage.setImageBitmap(result);
                                callback.onSuccess();
                                PulseAnimator.create(ivJomlakPreviewImage).setDuration(400).startAnimation();
                            } else {
                                // The condition is written the other way round from the first
                                // branch, but it picks the same drawable for each theme.
                                ivJomlakPreviewImage.setImageResource(get_Theme().equals("Dark") ?
                                        R.drawable.loading_jomlak_images_dark : R.drawable.loading_jomlak_images);
                                callback.onFailure();
                            }
                        }
                    });
        } else {
            ivJomlakPreviewImage.setImageResource(!get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images :
                    R.drawable.loading_jomlak_images_dark);
        }
    }

    /**
     * Loads the first stored profile image into the avatar view with the default avatar as
     * placeholder. An empty stored list leaves the default and calls nothing; a JSONException
     * while reading the entry calls onFailure.
     */
    public final void loadUserAvatar(final RoundedImageView ivImgClientProfile, final ActionListener callback) {
        try {
            // Reads the array back from the ImageProfile preference that handleServerResponse
            // writes.
            JSONArray imgClientProfiles = getImageProfile();
            if (imgClientProfiles.length() > 0) {
                ivImgClientProfile.setImageResource(R.drawable.avatar_default);
                ((Builders.Any.B) Ion.with(context).load(imgClientProfiles.getString(0)))
                        .asBitmap()
                        .setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public final void onCompleted(Exception e, Bitmap result) {
                                if (e == null && result != null) {
                                    ivImgClientProfile.setImageBitmap(result);
                                    callback.onSuccess();
                                    PulseAnimator.create(ivImgClientProfile).setDuration(400).startAnimation();
                                } else {
                                    ivImgClientProfile.setImageResource(R.drawable.avatar_default);
                                    callback.onFailure();
                                }
                            }
                        });
            } else {
                ivImgClientProfile.setImageResource(R.drawable.avatar_default);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            callback.onFailure();
        }
    }

    /**
     * Sets an avatar from a given array. Ion's image-view builder writes the bitmap into the view
     * itself, so the callback only animates or restores the default. An empty array counts as
     * success here, unlike loadUserAvatar.
     */
    public final void setAvatar(final RoundedImageView ivImgClientProfile, JSONArray profileImages, final ActionListener callback) {
        try {
            if (profileImages.length() > 0) {
                ivImgClientProfile.setImageResource(R.drawable.avatar_default);

                ((Builders.IV.F) Ion.with(ivImgClientProfile).placeholder(R.drawable.avatar_default))
                        .load(profileImages.getString(0))
                        .setCallback(new FutureCallback<ImageView>() {
                            @Override
                            public final void onCompleted(Exception e, ImageView resiv) {
                                if (e == null) {
                                    PulseAnimator.create(ivImgClientProfile).setDuration(400).startAnimation();
                                    callback.onSuccess();
                                } else {
                                    ivImgClientProfile.setImageResource(R.drawable.avatar_default);
                                    callback.onFailure();
                                }
                            }
                        });
            } else {
                ivImgClientProfile.setImageResource(R.drawable.avatar_default);
                callback.onSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reports the failure through ErrorHandler, which logs in debug mode and files a
            // report otherwise, before notifying the listener.
            ErrorHandler("setImageClientProfile ", "" + e.toString());
            callback.onFailure();
        }
    }

    public final void fetchClientInfo(final ResponseListener callback) {
        fetchClientInfo(callback, 0);
    }

    public final void confirmClearNotifications(final ActionListener callback) {
        confirmClearNotifications(callback, 0);
    }

    /**
     * Removes the cover on the server behind a blocking progress dialog; the stored Cover
     * preference is not touched by this method.
     */
    public final void deleteCover(final ActionListener callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645");
            alertDialog.show();

            ((Builders.Any.U) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/DeleteCover"))
                    .setTimeout(4000).setBodyParameter("MyId", encrypt(getMyId()))
                    .setBodyParameter("MySecretCode", encrypt(getSecretCode()))).asString()
                    .setCallback(new DeleteCoverCallback(this, alertDialog, callback, retryCount));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void uploadProfileImage(File file, final ActionListener callback) {
        uploadProfileImage(file, callback, 0);
    }

    /**
     * With a delay, it posts itself once through handler after 500 ms with the flag false. Without
     * one, it starts MainActivity as a new task, finishes the current activity, then ends the
     * process with status 0.
     */
    public final void restartApp(Boolean needDelay) {
        if (needDelay) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    restartApp(Boolean.valueOf(false));
                }
            }, 500L);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
            // exit runs after startActivity so the new task has already been requested; any code
            // after a call with false never runs.
            Runtime.getRuntime().exit(0);
        }
    }

    public final void reportJomlak(String jomlakId) {
        reportJomlakRequest(jomlakId, 0);
    }

    public final void fetchComments(String jomlakId, int page, final ResponseListener callback) {
        fetchComments(jomlakId, page, callback, 0);
    }

    /**
     * Searches users by text and page; SearchUserCallback receives the search text and page.
     */
    public final void searchUser(final String search, final int page, final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/SearchUser")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Search", search))
                    .setBodyParameter("Page", "" + page)).asString().setCallback(new SearchUserCallback(this, callback, retryCount, search, page));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void fetchUserJomlaks(final String userId, final int page, final String jomlakId, final int time, final ResponseListener callback) {
        fetchUserJomlaks(userId, page, jomlakId, time, callback, 0);
    }

    /**
     * Pages through one user's jomlaks with the last id and send time cursor; UserJomlaksCallback
     * receives every argument.
     */
    public final void fetchUserJomlaks(final String userId, final int page, final String jomlakId, final int lastSendTime, final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getMoreJomlaks")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("UserId", userId))
                    .setBodyParameter("Page", "" + page)).setBodyParameter("LastJomlakId", jomlakId))
                    .setBodyParameter("LastJomlakSendTime", "" + lastSendTime)).asString()
                    .setCallback(new UserJomlaksCallback(this, callback, retryCount, userId, page, jomlakId, lastSendTime));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Requests a sign-in code for a phone. Only the normalised phone is sent, through encrypt; the
     * callback object gets both the normalised and the original phone. The request is built on
     * activity.
     */
    public final void requestSignCode(String phone, final StringCallback callback, int retryCount) {
        try {
            final String NewPhone = optimizePhoneNumber(phone);
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc ");
            alertDialog.hideCancelButton();
            alertDialog.show();
            ((Builders.Any.U) ((Builders.Any.B) Ion.with(activity).load("http://backend.example:6004/api_4/RequestSignCode"))
                    .setTimeout(4000).setBodyParameter("Phone", encrypt(NewPhone))).asString()
                    .setCallback(new RequestSignCodeCallback(this, alertDialog, callback, NewPhone, retryCount, phone));
        } catch (Exception e2) {
            e2.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public final void checkDiscountCode(String code, JsonResultCallback callback) {
        checkDiscountCode(code, callback, 0);
    }

    public final void fetchJomlakDetails(String jomlakId, final ResponseListener callback) {
        fetchJomlakDetails(jomlakId, callback, 0);
    }

    /**
     * Fetches subscription offers for the given portal value; the portal is sent as given.
     */
    public final void fetchSubscriptions(final String portal, final ResponseListener callback, int retryCount) {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getSubscriptions")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Portal", portal)).asString()
                    .setCallback(new SubscriptionsCallback(this, callback, retryCount, portal));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void checkGiftCode(String code, final ActionListener callback) {
        checkGiftCode(code, callback, 0);
    }

    /**
     * Deletes one profile photo by URL behind a blocking progress dialog; the stored ImageProfile
     * list is not changed here.
     */
    public final void deleteProfilePhoto(String photoUrl, final ActionListener callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645");
            alertDialog.show();
            ((Builders.Any.U) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/DeleteProfilePhoto"))
                    .setTimeout(4000).setBodyParameter("MyId", encrypt(getMyId()))
                    .setBodyParameter("MySecretCode", encrypt(getSecretCode())).setBodyParameter("PhotoUrl", photoUrl)).asString()
                    .setCallback(new DeleteProfilePhotoCallback(this, callback, alertDialog, retryCount, photoUrl));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Opens the payment page through LinkOpener, putting the product id, the stored id without
     * encrypt and the discount flag as text into the address; a null discount becomes "null".
     */
    public final void startPayment(String productId, Boolean discount) {
        new LinkOpener(context)
                .openLink("http://backend.example:6004/start-pay/" + productId + "?UserId=" + getMyId() + "&Discount=" + discount, Boolean.valueOf(false));
    }

    public final void setFollowUser(String userId, Boolean follow, StatusCallback callback) {
        setFollowUser(userId, follow, callback, 0);
    }

    public final void setLikeComment(String commentId, Boolean like, ToggleCallback callback) {
        setLikeComment(commentId, like, callback, 0);
    }

    public final void upgradeObserver(String clientId, Boolean observer, final ResponseListener callback) {
        upgradeObserver(clientId, observer, callback, 0);
    }

    /**
     * Sets or clears observer status for a client behind a blocking progress dialog; the flag is
     * sent as text, so null becomes "null".
     */
    public final void upgradeObserver(String clientId, Boolean observer, final ResponseListener callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645");
            alertDialog.show();
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/UpgradeObserver")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("ClientId", clientId)).setBodyParameter("IsObserver", "" + observer)).asString()
                    .setCallback(new UpgradeObserverCallback(this, callback, alertDialog, retryCount, clientId, observer));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void deleteComment(String commentId, Boolean clientDelete, ActionListener callback) {
        deleteComment(commentId, clientDelete, callback, 0);
    }

    public final void checkSignCode(String signCode, String phone) {
        checkSignCode(signCode, phone, 0);
    }

    public final void sendComment(String jomlakId, String comment, JsonCallback callback) {
        sendComment(jomlakId, comment, callback, 0);
    }

    public final void editComment(String commentId, String comment, CommentAdapter.TextCallback callback) {
        editComment(commentId, comment, callback, 0);
    }

    public final void sendJomlak(String jomlak, String hashtags, File previewImage, String color, int radioX, int radioY) {
        sendJomlak(jomlak, hashtags, previewImage, color, radioX, radioY, 0);
    }

    public final void completeProfileInfo(String name, String username, String email, String reagentCode) {
        completeProfileInfo(name, username, email, reagentCode, 0);
    }

    public final void editJomlak(String jomlakId, String jomlak, String hashtags, JSONArray imgUrls, File previewImage, String color, int radioX, int radioY) {
        editJomlak(jomlakId, jomlak, hashtags, imgUrls, previewImage, color, radioX, radioY, 0);
    }

    public final void updateProfileInfo(JSONObject profileInfo, ActionListener callback) throws JSONException {
        updateProfileInfo(profileInfo, callback, 0);
    }

    public final void updateUserInfo() {
        updateUserInfo(0);
    }

    public final void fetchAds(int page, ResponseListener callback) throws JSONException {
        fetchAds(page, callback, 0);
    }

    /**
     * Same flow as loadImage for a cover view; an empty URL sets the placeholder without calling
     * the callback.
     */
    public final void loadCoverImageFromUrl(final ImageView ivCover, String imageUrl, final ActionListener callback) {
        if (!imageUrl.isEmpty()) {
            ivCover.setImageResource(!get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images :
                    R.drawable.loading_jomlak_images_dark);
            ((Builders.Any.B) Ion.with(context).load(imageUrl)).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public final void onCompleted(Exception e, Bitmap result) {
                    if (e == null && result != null) {
                        ivCover.setImageBitmap(result);
                        callback.onSuccess();
                        PulseAnimator.create(ivCover).setDuration(400).startAnimation();
                    } else {
                        ivCover.setImageResource(get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images_dark
                                : R.drawable.loading_jomlak_images);
                        callback.onFailure();
                    }
                }
            });
        } else {
            ivCover.setImageResource(!get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images :
                    R.drawable.loading_jomlak_images_dark);
        }
    }

    /**
     * Loads the first image of a jomlak into a rounded view. An empty array sets the placeholder
     * and counts as success; a JSONException reports through ErrorHandler and calls onFailure.
     */
    public final void loadJomlakImage(final RoundedImageView ivJomlakImage, JSONArray images, final ActionListener callback) {
        try {
            if (images.length() > 0) {
                ivJomlakImage.setImageResource(get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images_dark
                        : R.drawable.loading_jomlak_images);
                // The builder's placeholder is chosen with the same theme rule as the resource set
                // just before, so both show the same drawable while loading.
                Builders.IV.F builder = Ion.with(ivJomlakImage);
                int placeholder = !get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images
                        : R.drawable.loading_jomlak_images_dark;
                ((Builders.IV.F) builder.placeholder(placeholder)).load(images.getString(0))
                        .setCallback(new FutureCallback<ImageView>() {
                            @Override
                            public final void onCompleted(Exception e, ImageView result) {
                                if (e == null) {
                                    PulseAnimator.create(ivJomlakImage).setDuration(400).startAnimation();
                                    callback.onSuccess();
                                } else {
                                    ivJomlakImage.setImageResource(get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images_dark
                                            : R.drawable.loading_jomlak_images);
                                    callback.onFailure();
                                }
                            }
                        });
            } else {
                ivJomlakImage.setImageResource(!get_Theme().equals("Dark") ? R.drawable.loading_jomlak_images
                        : R.drawable.loading_jomlak_images_dark);
                callback.onSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ErrorHandler("setJomlakImage ", "" + e.toString());
            callback.onFailure();
        }
    }

    public final void fetchNewNotificationCount(ResponseListener callback) {
        fetchNewNotificationCount(callback, 0);
    }

    public final void deleteCover(ActionListener callback) {
        deleteCover(callback, 0);
    }

    public final void uploadCoverImage(File file, ActionListener callback) {
        uploadCoverImage(file, callback, 0);
    }

    public final void setJomlak(String jomlak) {
        // Stores draft text under jomlak; nothing in this class reads it back.
        sharedPreferences.edit().putString("jomlak", jomlak).apply();
    }

    public final void searchUser(String search, int page, ResponseListener callback) {
        searchUser(search, page, callback, 0);
    }

    /**
     * Fetches one page of a user's followers; FollowerCallback receives the user id and page.
     */
    public final void fetchUserFollowers(final String userId, final int page, final ResponseListener callback, int retryCount) throws JSONException {
        try {
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/getUserFollower")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("IsAuth", "" + isClientAuth())).setBodyParameter("Page", "" + page))
                    .setBodyParameter("UserId", userId)).asString().setCallback(new FollowerCallback(this, callback, retryCount, userId, page));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void fetchUserInfo(String userId, ResponseListener callback) {
        fetchUserInfo(userId, callback, 0);
    }

    public final void deleteProfilePhoto(String photoUrl, ActionListener callback) {
        deleteProfilePhoto(photoUrl, callback, 0);
    }

    /**
     * Deletes a jomlak by id behind a blocking progress dialog, building the request on activity.
     */
    public final void deleteJomlak(String jomlakId, final ActionListener callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645");
            alertDialog.show();
            ((Builders.Any.U) ((Builders.Any.B) Ion.with(activity).load("http://backend.example:6004/api_4/DeleteJomlak"))
                    .setTimeout(4000).setBodyParameter("MyId", encrypt(getMyId()))
                    .setBodyParameter("MySecretCode", encrypt(getSecretCode())).setBodyParameter("JomlakId", jomlakId)).asString()
                    .setCallback(new DeleteJomlakCallback(this, callback, alertDialog, retryCount, jomlakId));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void setLikeJomlak(String jomlakId, Boolean like, ToggleCallback callback) {
        setLikeJomlak(jomlakId, like, callback, 0);
    }

    public final void blockUser(String clientId, Boolean block, ResponseListener callback) {
        blockUser(clientId, block, callback, 0);
    }

    /**
     * Blocks or unblocks a client behind a progress dialog. It falls back to context for the
     * dialog when activity is null, so it also works on a context-only instance.
     */
    public final void blockUser(String clientId, Boolean block, final ResponseListener callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity != null ? activity : context, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645");
            alertDialog.show();
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/BlockUser")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("ClientId", clientId)).setBodyParameter("IsBlock", "" + block)).asString()
                    .setCallback(new BlockUserCallback(this, callback, alertDialog, retryCount, clientId, block));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void replyComment(String commentId, String comment, JsonCallback callback) {
        replyComment(commentId, comment, callback, 0);
    }

    public final void checkAppUpdate() {
        checkAppUpdate(0);
    }

    public final void fetchUnfollows(int page, ResponseListener callback) throws JSONException {
        fetchUnfollows(page, callback, 0);
    }

    public final void fetchNewUsers(ResponseListener callback) {
        fetchNewUsers(callback, 0);
    }

    /**
     * Uploads a file as the multipart part Error with no credentials and no timeout. The
     * listener's onSuccess runs whatever the outcome, since the exception and result are ignored.
     */
    public final void sendErrorReport(File file, final ActionListener callback) {
        try {
            ((Builders.Any.M) ((Builders.Any.B) Ion.with(context).load("http://backend.example:6004/api_4/NewError"))
                    .setMultipartFile("Error", file)).asString().setCallback(new FutureCallback<String>() {
                        @Override
                        public final void onCompleted(Exception e, String result) {
                            callback.onSuccess();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Error", ex.toString());
        }
    }

    /**
     * Stores the chosen border colour under jomlakBorderColor; it is separate from the colour
     * passed to sendJomlak.
     */
    public final void setJomlakBorderColor(String color) {
        sharedPreferences.edit().putString("jomlakBorderColor", color).apply();
    }

    public final void searchHashtags(String search, int page, ResponseListener callback) {
        searchHashtags(search, page, callback, 0);
    }

    public final void deleteJomlak(String jomlakId, ActionListener callback) {
        deleteJomlak(jomlakId, callback, 0);
    }

    public final void blockUserByUser(String clientId, Boolean block, ResponseListener callback) {
        blockUserByUser(clientId, block, callback, 0);
    }

    /**
     * Same flow as blockUser against a different endpoint and callback, with the same
     * activity-or-context fallback for the dialog.
     */
    public final void blockUserByUser(String clientId, Boolean block, final ResponseListener callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity != null ? activity : context, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645");
            alertDialog.show();
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/BlockUserByUser")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("ClientId", clientId)).setBodyParameter("IsBlock", "" + block)).asString()
                    .setCallback(new BlockUserByUserCallback(this, callback, alertDialog, retryCount, clientId, block));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final String getJomlakImage() {
        // Returns "" when no image has been saved through saveJomlakImage.
        return sharedPreferences.getString("JomlakImage", "");
    }

    public final void fetchAcceptedUsers(ResponseListener callback) {
        fetchAcceptedUsers(callback, 0);
    }

    public final void saveJomlakImage(String jomlakImage) {
        sharedPreferences.edit().putString("JomlakImage", jomlakImage).apply();
    }

    public final void searchJomlaks(String search, int page, ResponseListener callback) {
        searchJomlaks(search, page, callback, 0);
    }

    /**
     * Marks or unmarks a jomlak as selected behind a blocking progress dialog; the flag travels as
     * text.
     */
    public final void selectJomlak(String jomlakId, Boolean selected, final ResponseListener callback, int retryCount) {
        try {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.PROGRESS);
            alertDialog.hideCancelButton();
            alertDialog.setCancelable(Boolean.valueOf(false));
            alertDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0646\u062c\u0627\u0645");
            alertDialog.show();
            ((Builders.Any.U) ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                    .load("http://backend.example:6004/api_4/SelectJomlak")).setTimeout(4000)
                    .setBodyParameter("MyId", encrypt(getMyId())).setBodyParameter("MySecretCode", encrypt(getSecretCode()))
                    .setBodyParameter("JomlakId", jomlakId)).setBodyParameter("Selected", "" + selected)).asString()
                    .setCallback(new SelectJomlakCallback(this, callback, alertDialog, retryCount, jomlakId, selected));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public final String getMyId() {
        // An empty string is returned before sign-in or after logout; it still passes through
        // encrypt in every request.
        return sharedPreferences.getString("id", "");
    }

    public final void sendAdClick(String adId) {
        sendAdClick(adId, 0);
    }

    public final void fetchJomlaksByHashtag(String hashtag, int page, ResponseListener callback) throws JSONException {
        fetchJomlaksByHashtag(hashtag, page, callback, 0);
    }

    public final String getUsername() {
        return sharedPreferences.getString("Username", "");
    }

    public final void fetchUserFollowing(String userId, int page, ResponseListener callback) throws JSONException {
        fetchUserFollowing(userId, page, callback, 0);
    }

    public final String getName() {
        return sharedPreferences.getString("Name", "");
    }

    /**
     * Opens the system share chooser with plain text; it needs activity, and any failure shows a
     * fixed message instead of throwing.
     */
    public final void shareText(String text) {
        try {
            ShareCompat.IntentBuilder.from(activity).setText(text)
                    .setSubject("\u0627\u0634\u062a\u0631\u0627\u06a9 \u062c\u0645\u0644\u06a9").setType("text/plain")
                    .setChooserTitle("\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0628\u0627 ")
                    .startChooser();
        } catch (Exception e1) {
            e1.printStackTrace();
            show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627");
        }
    }

    public final String getSecretCode() {
        return sharedPreferences.getString("SecretCode", "");
    }

    public final void copyJomlak(String jomlak) {
        copyClipboard(jomlak,
                "\u062c\u0645\u0644\u06a9 \u062f\u0631 \u06a9\u0644\u06cc\u067e\u0628\u0648\u0631\u062f \u06a9\u067e\u06cc \u0634\u062f!");
    }

    public final int getSubscriptionAmount() {
        return sharedPreferences.getInt("SubscriptionAmount", 0);
    }

    public final int getSubscriptionPurchaseTime() {
        return sharedPreferences.getInt("SubscriptionPurchaseTime", 0);
    }

    public final Boolean hasSubscription() {
        // Active while now is below purchase time plus amount, using whatever unit getTimeNow
        // returns: purchase 1000 and amount 500 stay active until 1500. Observers and admins count
        // as subscribed regardless, and both defaults of 0 make the time check false.
        return getTimeNow() < getSubscriptionAmount() + getSubscriptionPurchaseTime() || isObserver() || isAdmin();
    }

    public final String getEmail() {
        return sharedPreferences.getString("Email", "");
    }

    public final String getBio() {
        return sharedPreferences.getString("Bio", "");
    }

    @Override
    public final void makeTimeAndContentDifferentColor(TextView view, String content, String time) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(new SpannableString(content));
        SpannableString timeText = new SpannableString(time);
        timeText.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.MelverexLightSubTitleText)),
                0, timeText.length(), 0);
        builder.append(timeText);
        view.setText(builder, TextView.BufferType.SPANNABLE);
    }

    public final String getCover() {
        return sharedPreferences.getString("Cover", "");
    }

    public final Boolean isObserver() {
        // Compared against the stored permission text; an empty or other value is false.
        return getPermission().equals("OBSERVER");
    }

    public final Boolean isAdmin() {
        return getPermission().equals("ADMIN");
    }

    /**
     * Parses the stored profile image list; a missing preference yields an empty array from the
     * "[]" default.
     */
    public final JSONArray getImageProfile() {
        JSONArray array;
        try {
            array = new JSONArray(sharedPreferences.getString("ImageProfile", "[]"));
        } catch (JSONException e1) {
            e1.printStackTrace();
            // On unreadable stored text the result is null rather than an empty array, so callers
            // that call length on it must cope with null.
            array = null;
        }
        return array;
    }

    /**
     * Triggers the count request with a listener whose both methods are empty, so nothing reaches
     * the caller; whatever NotificationCountCallback does with the response is the only effect.
     */
    public final void refreshNotificationCount() {
        fetchNewNotificationCount(new ResponseListener() {
            @Override
            public final void onTextResponse(String text) {
            }

            @Override
            public final void onJsonResponse(JSONObject object) {
            }
        }, 0);
    }

    /**
     * Warns that a subscription is needed; confirm closes the dialog and opens StoreActivity,
     * while cancel or an outside touch just closes it.
     */
    public final void showSubscriptionRequired() {
        final AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.WARNING);
        alertDialog.setCancelable(Boolean.valueOf(true));
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle("\u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 !");
        alertDialog.setContent("\u0628\u0631\u0627\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u06cc\u0646 \u0628\u062e\u0634 \u0628\u0627\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u062e\u0631\u06cc\u062f\u0627\u0631\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f.");
        alertDialog.setCancelText("\u0627\u0644\u0627\u0646 \u0646\u0647");
        alertDialog.setConfirmText("\u0628\u0631\u0648 \u0628\u0647 \u0641\u0631\u0648\u0634\u06af\u0627\u0647");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public final void onClick(SweetAlertDialog dialog) {
                alertDialog.dismiss();
                activity.startActivity(new Intent(activity, StoreActivity.class));
            }
        });
        alertDialog.show();
    }

    /**
     * Warns that sign-in is needed; confirm opens AuthActivity without dismissing the dialog
     * itself.
     */
    public final void showLoginRequired() {
        AlertDialogHelper alertDialog = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.WARNING);
        alertDialog.setCancelable(Boolean.valueOf(true));
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle("\u0648\u0627\u0631\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0648\u06cc\u062f!");
        alertDialog.setContent("\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646\u06a9\u0627\u0631 \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0634\u06cc.");
        alertDialog.setCancelText("\u0627\u0644\u0627\u0646 \u0646\u0647");
        alertDialog.setConfirmText("\u0628\u0627\u0634\u0647");
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public final void onClick(SweetAlertDialog dialog) {
                Intent intent = new Intent(activity, AuthActivity.class);
                activity.startActivity(intent);
            }
        });
        alertDialog.show();
    }

    public final int getJomlakLengthLimit() {
        // Admin 500, subscriber 420, everyone else 320; observers reach 420 through
        // hasSubscription.
        return isAdmin().booleanValue() ? 500 : hasSubscription().booleanValue() ? 420 : 320;
    }

    public final int getHashtagLimit() {
        // Admins get 50 hashtags, every other user 20, with no subscription tier.
        return isAdmin().booleanValue() ? 50 : 20;
    }

    public final int getEditJomlakLengthLimit() {
        // The same tiers as getJomlakLengthLimit, kept as a separate method for the edit screen.
        return isAdmin().booleanValue() ? 500 : hasSubscription().booleanValue() ? 420 : 320;
    }

    /** The crop's aspect ratio as two whole numbers in lowest terms: 1.0 gives 1:1, 1.5 gives 3:2. */
    public final int getImageRadioX(float aspectRatio) {
        // The ratio is rounded to hundredths: 1.5 becomes 150, gcd(150, 100) is 50, giving 3;
        // 1.333 becomes 133, which shares no factor with 100 and stays 133.
        int x = Math.round(aspectRatio * 100);
        return x / gcd(x, 100);
    }

    public final int getImageRadioY(float aspectRatio) {
        // Recomputes the same rounded value: for 1.5 it gives 100 / 50 = 2, and for 1.333 it gives
        // 100, so the pair reads 133:100.
        return 100 / gcd(Math.round(aspectRatio * 100), 100);
    }

    private static int gcd(int a, int b) {
        // Euclid's algorithm: gcd(150, 100) runs to gcd(100, 50) and then gcd(50, 0), returning
        // 50. Math.max makes gcd(0, 0) return 1 instead of 0, so callers never divide by zero.
        return b == 0 ? Math.max(a, 1) : gcd(b, a % b);
    }

    public final int getEditHashtagLimit() {
        // Same 50 or 20 split as getHashtagLimit, for the edit screen.
        return isAdmin().booleanValue() ? 50 : 20;
    }

    public interface StatusCallback {
        /**
         * Receives a new state and a number after a follow change, through FollowCallback.
         */
        void onStatusChanged(Boolean state, int value);
    }

    public interface ToggleCallback {
        /**
         * Receives a toggled state and a number after a like change.
         */
        void onToggled(Boolean state, int value);
    }

    public interface JsonCallback {
        /**
         * Receives the parsed object after a comment is sent or a reply is made.
         */
        void onJsonResult(JSONObject object);
    }

    public interface StringCallback {
        /**
         * Receives a phone value from RequestSignCodeCallback.
         */
        void onStringResult(String phone);
    }

    public interface JsonResultCallback {
        /**
         * Receives the discount object after a discount code check.
         */
        void onObjectResult(JSONObject discount);
    }

    /**
     * Integer constants matched by the switch in fetchJomlaks; any other integer there sends the
     * default sort text.
     */
    public static final class SortMode {
        public static final int NEWER = 1;
        public static final int SELECTED = 2;
        public static final int HOT = 3;
        /**
         * Private so callers only ever see a copy returned by values.
         */
        private static final int[] VALUES = new int[]{NEWER, SELECTED, HOT};

        public static int[] values() {
            // Returns a fresh clone so a caller that changes the returned array cannot alter the
            // constants' order.
            return (int[]) VALUES.clone();
        }

        /**
         * Protected so the holder is not instantiated from outside the package or subclasses;
         * everything in it is static.
         */
        protected SortMode() {
        }
    }
}
