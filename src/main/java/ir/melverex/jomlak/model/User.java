/*
 * Models a user filled from server JSON by parseJson, deriving observer and admin flags from the
 * PERMISSION string. Although it extends JSONObject, parsed values go only into its own fields,
 * never into the object's JSON entries. Setters change a flag locally without touching any JSON.
 */
package ir.melverex.jomlak.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class User extends JSONObject {
    private String name = "";
    private String username = "";
    private String id = "";
    private String permission = "";
    private Boolean block = false;
    /**
     * Set to false in the constructor and replaced by IsFollow on parsing.
     */
    private Boolean follow;
    private Boolean observer = false;
    private Boolean admin = false;
    /**
     * Empty until parsed; afterwards it is the same array object taken from the source JSON, and
     * getProfileImage returns it directly, so changes made by callers affect this user.
     */
    private JSONArray profileImage;

    public User() {
        Boolean normal = false;
        follow = false;
        profileImage = new JSONArray();
    }

    public final User parseJson(final JSONObject json) throws JSONException {
        // On a JSONException the later fields keep their earlier values and the error is only logged.
        new Runnable() {
            @Override
            public final void run() {
                try {
                    id = json.has("_id") ? json.getString("_id") : "";
                    name = json.has("NAME") ? json.getString("NAME") : "";
                    username = json.has("USERNAME") ? json.getString("USERNAME") : "";
                    permission = json.has("PERMISSION") ? json.getString("PERMISSION") : "";
                    profileImage = json.has("PROFILE_IMAGE") ? json.getJSONArray("PROFILE_IMAGE") : new JSONArray();
                    // Missing BLOCK or IsFollow keys give false rather than keeping the earlier
                    // value.
                    block = json.has("BLOCK") ? json.getBoolean("BLOCK") : false;
                    follow = json.has("IsFollow") ? json.getBoolean("IsFollow") : false;
                    // NORMAL clears both flags, while OBSERVER and ADMIN each set exactly one of
                    // them; any other value, including "" when PERMISSION is missing, leaves
                    // observer and admin as they were. For example, "ADMIN" gives admin true and
                    // observer false.
                    switch (permission) {
                        case "NORMAL": {
                            final Boolean normal = true;
                            observer = false;
                            admin = false;
                            break;
                        }
                        case "OBSERVER": {
                            final Boolean normal = false;
                            observer = true;
                            admin = false;
                            break;
                        }
                        case "ADMIN": {
                            final Boolean normal = false;
                            observer = false;
                            admin = true;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error Json", e.toString());
                }
            }
        }.run();
        return this;
    }

    public final String getId() {
        return id;
    }

    /**
     * Changes only the local field; admin has no setter and changes only through parseJson.
     */
    public final void setBlock(final Boolean block) {
        this.block = block;
    }

    public final String getName() {
        return name;
    }

    public final void setFollow(final Boolean follow) {
        this.follow = follow;
    }

    public final String getUsername() {
        return username;
    }

    public final void setObserver(final Boolean observer) {
        this.observer = observer;
    }

    public final Boolean getBlock() {
        return block;
    }

    public final Boolean isFollow() {
        return follow;
    }

    public final Boolean isObserver() {
        return observer;
    }

    public final Boolean isAdmin() {
        return admin;
    }


    public final JSONArray getProfileImage() {
        return profileImage;
    }

}
