/*
 * Turns one JSON activity record into private fields that the getters only read back; no setters
 * exist. parse returns this, so a caller can write new ActivityItem().parse(json) in one
 * expression. The ACTION_TYPE string is mapped onto the int codes in ActionType. getActionTimeText
 * turns the stored time into display text through JomlakManager.getPostTime and
 * changeNumberEnToFa.
 */
package ir.melverex.jomlak.model;

import android.util.Log;

import ir.melverex.jomlak.JomlakManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityItem {

    private String    clientId        = "";
    private String    jomlakId        = "";
    private String    clientName      = "";
    private String    comment         = "";
    private JSONArray clientProfile   = new JSONArray();
    private int       actionTime      = 0;
    /**
     * Starts as comment, so a record whose ACTION_TYPE is missing or unknown reads back as comment
     * (3).
     */
    private int actionType = ActionType.comment;


    /**
     * Any missing key leaves its field at the default: "" for text, an empty array for the
     * profile, 0 for the time. The fields are set before it returns. A
     * JSONException is logged, not thrown, so the throws clause never fires from this method.
     */
    public ActivityItem parse(final JSONObject json) throws JSONException{
        // The Runnable is called directly with run(), not posted to a thread or handler, so it
        // executes on the caller's thread inside parse.
        new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String id = json.has("_id")               ? json.getString("_id")               : "";
                    clientId = json.has("CLIENT_ID")        ? json.getString("CLIENT_ID")        : "";
                    clientName = json.has("CLIENT_NAME")      ? json.getString("CLIENT_NAME")      : "";
                    clientProfile = json.has("CLIENT_PROFILE") ? json.getJSONArray("CLIENT_PROFILE") : new JSONArray();
                    jomlakId = json.has("JOMLAK_ID")        ? json.getString("JOMLAK_ID")        : "";
                    String commentId = json.has("COMMENT_ID")       ? json.getString("COMMENT_ID")       : "";
                    comment = json.has("COMMENT")            ? json.getString("COMMENT")            : "";
                    // ACTION_TIME goes through getInt. A value that is not numeric or is outside
                    // the int range throws, and the catch then skips the ACTION_TYPE step, leaving
                    // actionType as it was.
                    actionTime = json.has("ACTION_TIME")        ? json.getInt("ACTION_TIME")        : 0;
                    // Matching is exact and case-sensitive: "LIKE" gives 2, while "like" or a
                    // missing key falls to default and keeps the current code.
                    switch (json.has("ACTION_TYPE")        ? json.getString("ACTION_TYPE")        : "") {
                        case "FOLLOW":
                            actionType = ActionType.follow;
                            break;

                        case "LIKE":
                            actionType = ActionType.like;
                            break;

                        case "COMMENT":
                            actionType = ActionType.comment;
                            break;

                        case "REPLY_COMMENT":
                            actionType = ActionType.replyComment;
                            break;

                        case "LIKE_COMMENT":
                            actionType = ActionType.likeComment;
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

    /**
     * Int codes 1 to 5 for the action kinds parse recognises; values() lists them in that same
     * order.
     */
    public final static class ActionType
    {
        protected ActionType() { }
        public static final int follow = 1;
        public static final int like = 2;
        public static final int comment = 3;
        public static final int replyComment = 4;
        public static final int likeComment = 5;

        private static final int[] valueArray =
                {
                        follow,
                        like,
                        comment,
                        replyComment,
                        likeComment,
                };

        /**
         * Returns a fresh copy on each call, so a caller that edits the array cannot change
         * valueArray or what later callers see.
         */
        public static int[] values() {
            return valueArray.clone();
        }
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getJomlakId() {
        return this.jomlakId;
    }

    public String getClientName() {
        return this.clientName;
    }

    public String getComment() {
        return this.comment;
    }

    public JSONArray getClientProfile() {
        return this.clientProfile;
    }

    public int getActionTime() {
        return this.actionTime;
    }

    public int getActionType() {
        return this.actionType;
    }

    /**
     * Feeds the raw actionTime into JomlakManager.getPostTime and passes that text through
     * changeNumberEnToFa; a record with no ACTION_TIME is formatted from 0.
     */
    public String getActionTimeText() {
        return  JomlakManager.changeNumberEnToFa(JomlakManager.getPostTime(actionTime));
    }
}
