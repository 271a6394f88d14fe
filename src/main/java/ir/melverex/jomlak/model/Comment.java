/*
 * Models one comment or reply from a JSON object, plus flags about the current user such as MyLike
 * and MyComment. parse reads every key first and only then runs two switches. CLIENT_PERMISSION
 * sets admin and observer, and ACTION_TYPE sets replyType from the ReplyType codes. The three
 * setters change a shown comment's like count, like flag and text without a new parse. The text
 * getters format the time and count through JomlakManager.
 */
package ir.melverex.jomlak.model;

import android.util.Log;

import ir.melverex.jomlak.JomlakManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Comment {

    private String  text                = "";
    private String  clientId            = "";
    private String  id                  = "";
    private String  clientName          = "";
    private String  clientUsername      = "";
    private String  clientPermission    = "";
    private String  userReplyUsername   = "";
    private String  replyComment        = "";
    private String  actionType          = "";
    private long    actionTime          = 0;
    private long    likeCount           = 0;
    /**
     * The flags use the Boolean wrapper. parse only stores true or false, but setMyLike stores
     * whatever it is given, null included.
     */
    private Boolean myLike              = false;
    private Boolean myJomlak            = false;
    private Boolean myComment           = false;
    private Boolean admin               = false;
    private Boolean observer            = false;
    private Boolean deletedByAdmin      = false;
    private JSONArray clientProfile     = new JSONArray();
    /**
     * Defaults to comment, so anything other than a REPLY_COMMENT action type reads as a plain
     * comment.
     */
    private int replyType               = ReplyType.comment;

    /**
     * Sets observer and deletedByAdmin to false, the same values their initialisers already hold.
     */
    public Comment() {
        observer = false;
        deletedByAdmin = false;
    }

    /**
     * Every key is optional. A missing one leaves "" for text, 0 for numbers, false for flags and
     * an empty profile array. The fields are set before it returns, and a JSONException
     * is only logged. Keys after the failing one then keep their earlier values.
     */
    public Comment parse(final JSONObject json) throws JSONException{
        // Called through run() at once, so it runs on the caller's thread; no thread or handler is
        // used.
        new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    id = json.has("_id")                  ? json.getString("_id")                  : "";
                    text = json.has("COMMENT")              ? json.getString("COMMENT")              : "";
                    clientId = json.has("CLIENT_ID")           ? json.getString("CLIENT_ID")           : "";
                    clientName = json.has("CLIENT_NAME")         ? json.getString("CLIENT_NAME")         : "";
                    clientUsername = json.has("CLIENT_USERNAME")     ? json.getString("CLIENT_USERNAME")     : "";
                    clientPermission = json.has("CLIENT_PERMISSION")   ? json.getString("CLIENT_PERMISSION")   : "";
                    clientProfile = json.has("CLIENT_PROFILE")      ? json.getJSONArray("CLIENT_PROFILE")    : new JSONArray();
                    String userId = json.has("USER_ID")             ? json.getString("USER_ID")              : "";
                    userReplyUsername = json.has("USER_REPLY_USERNAME") ? json.getString("USER_REPLY_USERNAME") : "";
                    replyComment = json.has("REPLY_COMMENT")         ? json.getString("REPLY_COMMENT")        : "";
                    String replyCommentID = json.has("REPLY_COMMENT_ID")    ? json.getString("REPLY_COMMENT_ID") : "";
                    actionType = json.has("ACTION_TYPE")           ? json.getString("ACTION_TYPE")        : "";
                    // ACTION_TIME is read as a long, like its field. LIKE_COUNT goes through getInt;
                    // a value outside the int range or not numeric throws here.
                    actionTime = json.has("ACTION_TIME")           ? json.getLong("ACTION_TIME")          : 0;
                    likeCount = json.has("LIKE_COUNT")            ? json.getInt("LIKE_COUNT")            : 0;
                    myLike = json.has("MyLike")                ? json.getBoolean("MyLike")            : false;
                    myJomlak = json.has("MyJomlak")               ? json.getBoolean("MyJomlak")          : false;
                    myComment = json.has("MyComment")              ? json.getBoolean("MyComment")         : false;
                    // Unlike the getBoolean calls above, optBoolean gives false instead of
                    // throwing when the value is not a boolean, so a bad DELETED_BY_ADMIN cannot
                    // abort the parse.
                    deletedByAdmin = json.has("DELETED_BY_ADMIN") ? json.optBoolean("DELETED_BY_ADMIN") : false;

                    // Both switches run only after every read succeeds, so a read that throws
                    // leaves admin, observer and replyType at their earlier values. An empty or
                    // unknown permission also keeps the current admin and observer flags, unlike
                    // Jomlak.parse, whose default clears both. On a fresh Comment both are false.
                    switch (clientPermission) {
                        case "ADMIN":
                            admin = true;
                            observer = false;
                            break;
                        case "OBSERVER":
                            admin = false;
                            observer = true;
                            break;
                        case "NORMAL":
                            admin = false;
                            observer = false;
                            break;
                        default:
                            break;
                    }

                    // Example: "REPLY_COMMENT" gives reply (2), while "LIKE_COMMENT" or a missing
                    // key falls to default and keeps comment (1) on a fresh object.
                    switch (actionType) {
                        case "COMMENT":
                            replyType = ReplyType.comment;
                            break;

                        case "REPLY_COMMENT":
                            replyType = ReplyType.reply;
                            break;

                        default:
                            break;
                    }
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

    public final static class ReplyType
    {
        protected ReplyType() { }
        public static final int comment = 1;
        public static final int reply = 2;

        private static final int[] valueArray =
                {
                        comment,
                        reply,
                };

        /**
         * Returns a new copy on each call, so callers cannot alter valueArray.
         */
        public static int[] values() {
            return valueArray.clone();
        }
    }

    public String getText() {
        return text;
    }

    /**
     * The int is widened into the long field; getLikeCountText shows the new value on its next
     * call.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMyLike(Boolean myLike) {
        this.myLike = myLike;
    }

    public void setText(String text) {
        this.text = text;
    }


    public String getClientId() {
        return this.clientId;
    }

    public String getId() {
        return this.id;
    }

    public String getClientName() {
        return this.clientName;
    }

    public String getClientUsername() {
        return this.clientUsername;
    }

    public String getUserReplyUsername() {
        return this.userReplyUsername;
    }

    public String getReplyComment() {
        return this.replyComment;
    }

    /**
     * Passes actionTime through JomlakManager.getPostTime, then changeNumberEnToFa; a comment
     * without ACTION_TIME is formatted from 0.
     */
    public String getActionTimeText() {
        return  JomlakManager.changeNumberEnToFa(JomlakManager.getPostTime(actionTime));
    }

    /**
     * likeCount is turned into decimal text by string concatenation before formatCount; for
     * example, 1500 becomes "1500" first.
     */
    public String getLikeCountText() {
        return JomlakManager.formatCount(likeCount + "");
    }

    public Boolean getMyLike() {
        return this.myLike;
    }

    public Boolean getMyJomlak() {
        return this.myJomlak;
    }

    public Boolean getMyComment() {
        return this.myComment;
    }

    public Boolean isAdmin() {
        return this.admin;
    }

    public Boolean isObserver() {
        return this.observer;
    }

    /**
     * False unless DELETED_BY_ADMIN held a true value; the constructor and parse both default it
     * to false.
     */
    public Boolean isDeletedByAdmin() {
        return this.deletedByAdmin;
    }

    public JSONArray getClientProfile() {
        return this.clientProfile;
    }

    public int getReplyType() {
        return this.replyType;
    }

}
