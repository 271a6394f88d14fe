package ir.melverex.jomlak.User;

import ir.melverex.nitro.NitroBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response to the first menu action. It stores the server's "IsBlock" value, so the
 * next menu title follows the server and not the requested state.
 */
final class UserActivity$2$1$1 implements NitroBase.ResponseListener {
    private UserActivity$2$1 outer;

    UserActivity$2$1$1(UserActivity$2$1 itemListener) {
        outer = itemListener;
    }

    @Override
    public final void onTextResponse(String response) {
    }

    @Override
    public final void onJsonResponse(JSONObject response) {
        try {
            outer.outer.activity.isBlocked = Boolean.valueOf(response.getBoolean("IsBlock"));
        } catch (JSONException e) {
            // If the response has no boolean "IsBlock", isBlocked keeps its previous value.
            e.printStackTrace();
        }
    }
}
