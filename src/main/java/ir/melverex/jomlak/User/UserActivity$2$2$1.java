package ir.melverex.jomlak.User;

import ir.melverex.nitro.NitroBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response to the second menu action. The server's "IsBlock" value becomes
 * isBlockingOther.
 */
final class UserActivity$2$2$1 implements NitroBase.ResponseListener {
    private UserActivity$2$2 outer;

    UserActivity$2$2$1(UserActivity$2$2 itemListener) {
        outer = itemListener;
    }

    @Override
    public final void onTextResponse(String response) {
    }

    @Override
    public final void onJsonResponse(JSONObject response) {
        try {
            outer.outer.activity.isBlockingOther = Boolean.valueOf(response.getBoolean("IsBlock"));
        } catch (JSONException e) {
            // If the response has no boolean "IsBlock", isBlockingOther keeps its previous value.
            e.printStackTrace();
        }
    }
}
