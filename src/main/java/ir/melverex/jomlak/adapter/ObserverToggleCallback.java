/*
 * Applies the host's reply to an observer toggle: IsObserver is stored on the jomlak and the row's
 * observer badge follows it.
 */
package ir.melverex.jomlak.adapter;

import android.view.View;

import ir.melverex.nitro.NitroBase;

import org.json.JSONException;
import org.json.JSONObject;

final class ObserverToggleCallback implements NitroBase.ResponseListener {
    private ObserverToggleAction owner;
    ObserverToggleCallback(ObserverToggleAction owner) {
        this.owner = owner;
    }

    @Override
    public void onJsonResponse(JSONObject data) {
        try {
            // A missing or non-boolean IsObserver throws before anything changes, leaving the flag
            // and the badge as they were.
            owner.owner.jomlak.setObserver(data.getBoolean("IsObserver"));
            owner.owner.holder.observerIcon.setVisibility(owner.owner.jomlak.isObserver() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextResponse(String data) {}
}
