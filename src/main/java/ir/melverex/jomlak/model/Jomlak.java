/*
 * Models one post read from JSON: author details, text, images, counts, time stamps, display flags
 * and the current user's like and ownership flags. parse reads the id and time stamps directly,
 * and the rest inside an inline Runnable whose errors are only logged, then returns this. Setters
 * change the like, selection, observer and block state in place. The text getters format times and
 * counts for display through JomlakManager and NitroBase.
 */
package ir.melverex.jomlak.model;

import android.util.Log;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.nitro.NitroBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Jomlak {

    private String    clientId          = "";
    private String    clientName        = "";
    private String    clientPermission  = "";
    private JSONArray clientProfile     = new JSONArray();
    private Boolean   selected          = false;
    private Boolean   observer          = false;
    private Boolean   admin             = false;
    private Boolean   userBlock         = false;
    private String    id                = "";
    private String    jomlak            = "";
    private String    commentCount      = "";
    /**
     * The same "NotSelected" value is used when BORDER_COLOR is missing or empty, so
     * getBorderColor never returns "".
     */
    private String    borderColor       = "NotSelected";
    private JSONArray images            = new JSONArray();
    private long      actionTime        = 0;
    private long      selectedTime      = 0;
    private long      likeCount         = 0;
    /**
     * Both ratio parts default to 1, not 0, whether the key is absent here or in parse.
     */
    private long      imageRadioX       = 1;
    private long      imageRadioY       = 1;
    private Boolean   myJomlak          = false;
    private Boolean   myLike            = false;

    /**
     * _id, ACTION_TIME and SELECTED_TIME are read on the calling thread, so a type error in them
     * reaches the caller as a JSONException. All other fields are set before it returns, and their
     * errors are only logged.
     */
    public Jomlak parse(final JSONObject json) throws JSONException{
        id = json.has("_id")           ? json.getString("_id")           : "";
        actionTime = json.has("ACTION_TIME") ? json.getLong("ACTION_TIME") : 0;
        // SELECTED_TIME goes through getInt into a long field, so a value outside the int range
        // throws to the caller even though the field could hold it.
        selectedTime = json.has("SELECTED_TIME") ? json.getInt("SELECTED_TIME") : 0;
        long popularTime = json.has("POPULAR_TIME")    ? json.getInt("POPULAR_TIME")    : 0;
        new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    clientId = json.has("CLIENT_ID")        ? json.getString("CLIENT_ID")        : "";
                    clientName = json.has("CLIENT_NAME")      ? json.getString("CLIENT_NAME")      : "";
                    clientProfile = json.has("CLIENT_PROFILE") ? json.getJSONArray("CLIENT_PROFILE") : new JSONArray();
                    clientPermission = json.has("CLIENT_PERMISSION") ? json.getString("CLIENT_PERMISSION") : "";
                    jomlak = json.has("JOMLAK")            ? json.getString("JOMLAK")            : "";
                    images = json.has("IMAGE")             ? json.getJSONArray("IMAGE")          : new JSONArray();
                    commentCount = json.has("COMMENT_COUNT")    ? json.getString("COMMENT_COUNT")    : "";
                    likeCount = json.has("LIKE_COUNT")       ? json.getInt("LIKE_COUNT")       : 0;
                    imageRadioX = json.has("IMAGE_RADIO_X")    ? json.getInt("IMAGE_RADIO_X")    : 1;
                    imageRadioY = json.has("IMAGE_RADIO_Y")    ? json.getInt("IMAGE_RADIO_Y")    : 1;
                    myJomlak = json.has("MyJomlak")         ? json.getBoolean("MyJomlak")     : false;
                    myLike = json.has("MyLike")            ? json.getBoolean("MyLike")       : false;

                    // Unlike Comment.parse, the default branch clears both flags, so a missing,
                    // empty or unknown permission, NORMAL included, gives admin and observer
                    // false.
                    switch (clientPermission) {

                        case "ADMIN":
                            admin = true;
                            observer = false;
                            break;

                        case "OBSERVER":
                            admin = false;
                            observer = true;
                            break;

                        default:
                            observer = false;
                            admin = false;
                            break;
                    }

                    // These three are read after the switch, so a read that fails earlier in the
                    // block leaves them, and the permission flags, at their earlier values.
                    selected = json.has("SELECTED")          ? json.getBoolean("SELECTED")         : false;
                    userBlock = json.has("USER_BLOCK")        ? json.getBoolean("USER_BLOCK")       : false;
                    // Uses the sent colour only when it is present and non-empty; for example, ""
                    // or no key gives "NotSelected".
                    borderColor = json.has("BORDER_COLOR")      && !json.getString("BORDER_COLOR").isEmpty()
                            ? json.getString("BORDER_COLOR")      : "NotSelected";
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Log.e("Error Json", e.toString());
                }



            }
        }
        .run();

        return this;
    }

    public String getId() {
        return this.id;
    }

    /**
     * The int is widened into the long field; the new count shows on the next getLikeCountText
     * call.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMyLike(Boolean myLike) {
        this.myLike = myLike;
    }

    public String getClientId() {
        return this.clientId;
    }

    /**
     * Changes only the flag; borderColor and selectedTime keep their parsed values.
     */
    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getClientName() {
        return this.clientName;
    }

    public void setObserver(Boolean observer) {
        this.observer = observer;
    }

    public String getJomlak() {
        return this.jomlak;
    }

    public void setUserBlock(Boolean userBlock) {
        this.userBlock = userBlock;
    }

    public String getBorderColor() {
        return this.borderColor;
    }

    public JSONArray getClientProfile() {
        return this.clientProfile;
    }

    /**
     * True when the IMAGE array has at least one entry; a post without the IMAGE key has an empty
     * array and gives false.
     */
    public Boolean hasImages() {
        return this.images.length() > 0;
    }

    public JSONArray getImages() {
        return this.images;
    }

    public long getActionTime() {
        return this.actionTime;
    }

    public long getSelectedTime() {
        return this.selectedTime;
    }

    /**
     * likeCount becomes decimal text by concatenation before formatCount.
     */
    public String getLikeCountText() {
        return JomlakManager.formatCount(likeCount + "");
    }

    public long getImageRadioX() {
        return this.imageRadioX;
    }

    public long getImageRadioY() {
        return this.imageRadioY;
    }

    public Boolean isMyJomlak() {
        return this.myJomlak;
    }

    public Boolean isMyLike() {
        return this.myLike;
    }

    public Boolean isSelected() {
        return this.selected;
    }

    public Boolean isObserver() {
        return this.observer;
    }

    public Boolean isAdmin() {
        return this.admin;
    }

    public Boolean isUserBlock() {
        return this.userBlock;
    }

    /**
     * commentCount is kept as received text and goes only through changeNumberEnToFa, not
     * formatCount; a missing COMMENT_COUNT gives "" here.
     */
    public String getCommentCountText() {
        return   NitroBase.changeNumberEnToFa(commentCount);
    }

    /**
     * Formats actionTime through JomlakManager.getPostTime, then changeNumberEnToFa.
     */
    public String getActionTimeText() {
        return  JomlakManager.changeNumberEnToFa(JomlakManager.getPostTime(actionTime));
    }

}
