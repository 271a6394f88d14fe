/*
 * Applies the host's reply to a select toggle: the returned Selected flag is stored on the jomlak
 * and the row's selected badge is shown or hidden to match.
 */
package ir.melverex.jomlak.adapter;

import android.view.View;

import ir.melverex.nitro.NitroBase;

import org.json.JSONException;
import org.json.JSONObject;

final class ModerateSelectCallback implements NitroBase.ResponseListener {

    private ModerateSelectAction owner;

    ModerateSelectCallback(ModerateSelectAction owner) {
        this.owner = owner;
    }

    @Override
    public void onJsonResponse(JSONObject data) {
        try {
            owner.owner.jomlak.setSelected(data.getBoolean("Selected"));
            // The badge follows the stored flag, not the requested one, so a reply of false hides
            // it even after a request to select.
            owner.owner.holder.selectedIcon.setVisibility(owner.owner.jomlak.isSelected() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextResponse(String data) {}
}
