/*
 * Handles one page of the user's jomlak list. Each entry of the Jomlaks array is parsed, appended
 * to the adapter and made the new paging cursor, so after the loop the cursor points at the last
 * item that parsed. Both response paths stop the refresh spinner first.
 */
package ir.melverex.jomlak.User;

import ir.melverex.jomlak.model.Jomlak;
import ir.melverex.nitro.NitroBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JomlaksResponseCallback implements NitroBase.ResponseListener {
    private UserJomlaksFragment owner;

    JomlaksResponseCallback(UserJomlaksFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextResponse(String response) {
        owner.swipeRefresh.setRefreshing(false);
        owner.app.ErrorHandler("FrUserJomlaks , getJomlaks 2", response); // error msg
    }

    @Override
    public void onJsonResponse(JSONObject json) {
        owner.swipeRefresh.setRefreshing(false);
        try {
            // A missing Jomlaks key throws here and jumps to the outer catch, so nothing is added.
            JSONArray jsonArray = json.getJSONArray("Jomlaks");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // A bad entry is logged and skipped without aborting the rest of the page; the
                // cursor then stays at the previous good item.
                try {
                    Jomlak jomlak = new Jomlak().parse(item);
                    owner.adapter.addItem(jomlak);
                    new UpdateLastJomlakRunnable(owner, jomlak)
                            .run();
                } catch (Exception e) {
                    e.printStackTrace();
                    owner.app.ErrorHandler("FrUserInfo , addJomlak", e.toString());
                }
            }
        } catch (JSONException e) {
            owner.swipeRefresh.setRefreshing(false);
            owner.app.ErrorHandler("FrUserJomlaks , getJomlaks 1", e.toString()); // exception msg
            e.printStackTrace();
        }
    }
}
