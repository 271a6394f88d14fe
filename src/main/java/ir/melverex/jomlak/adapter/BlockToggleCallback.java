/*
 * Receives the host's reply to a block toggle and stores the returned IsBlock flag on the jomlak,
 * reached through the action and its menu listener.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.NitroBase;

import org.json.JSONException;
import org.json.JSONObject;

final class BlockToggleCallback implements NitroBase.ResponseListener {
    private BlockToggleAction owner;

    BlockToggleCallback(BlockToggleAction owner) {
        this.owner = owner;
    }

    @Override
    public void onJsonResponse(JSONObject data) {
        try {
            // A missing or non-boolean IsBlock makes getBoolean throw, so the flag stays unchanged
            // and only the stack trace is printed.
            owner.owner.jomlak.setUserBlock(data.getBoolean("IsBlock"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextResponse(String data) {}
}
