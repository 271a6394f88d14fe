/*
 * Handles the server reply for one page of the following feed. It stops the refresh spinner and
 * parses each entry of the Jomlaks array into a Jomlak appended to the adapter, moving the paging
 * cursor after each one. It then requests an ad for the same page and appends it as a Banner. The
 * page number given to the constructor is used only for that ad request.
 */
package ir.melverex.jomlak.feed;

import ir.melverex.jomlak.model.Banner;
import ir.melverex.jomlak.model.Jomlak;
import ir.melverex.nitro.NitroBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JomlaksResponseCallback implements NitroBase.ResponseListener {
    final FollowingJomlaksFragment fragment;
    private int page;

    JomlaksResponseCallback(FollowingJomlaksFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onTextResponse(String response) {
        // A plain-text reply carries no items, so the only work is stopping the spinner.
        fragment.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onJsonResponse(JSONObject response) {
        fragment.swipeRefresh.setRefreshing(false);
        try {
            final JSONArray array = response.getJSONArray("Jomlaks");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Per-item try: a malformed entry is reported and skipped while later entries are
                // still added, so the cursor stays on the last entry that parsed.
                try {
                    Jomlak jomlak = new Jomlak().parse(object);
                    fragment.adapter.addItem(jomlak);
                    // Every added jomlak is recorded as the paging cursor.
                    new ProcessJomlakRunnable(fragment, jomlak).run();
                } catch (Exception e) {
                    fragment.helper.ErrorHandler("FrNewJomlaks , addJomlak ", e.toString());
                    e.printStackTrace();
                }
            }
            // Reached only when the Jomlaks array was read, so the banner is added after this
            // page's jomlaks; if the array is missing, no ad is requested.
            fragment.helper.fetchAds(page, new NitroBase.ResponseListener() {
                @Override
                public void onTextResponse(String response) {
                }

                @Override
                public void onJsonResponse(JSONObject response) {
                    try {
                        // A reply without an Ad object throws here and is reported, and nothing is
                        // added.
                        JSONObject object = response.getJSONObject("Ad");
                        fragment.adapter.addItem(new Banner().parse(object));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fragment.helper
                                .ErrorHandler("FrFriendJomlaks , getAds  ",
                                        e.toString());
                    }
                }
            });

        } catch (JSONException e) {
            fragment.swipeRefresh.setRefreshing(false);
            fragment.helper.ErrorHandler("FrNewJomlaks , getJomlaks ,onResponse", e.toString());
        }
    }

}
