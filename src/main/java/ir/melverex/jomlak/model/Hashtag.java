/*
 * Holds one hashtag record read from JSON: its _id, its text and how often it is used. parse fills
 * the fields on the calling thread and returns this. getUseCountText builds display text from the
 * count.
 */
package ir.melverex.jomlak.model;

import android.util.Log;

import ir.melverex.jomlak.JomlakManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class Hashtag {

    private String id          = "";
    private String hashtag     = "";
    private int useCount       = 0;

    /**
     * Missing keys leave "" and 0. The fields are set before it returns, and a JSONException is
     * logged, not thrown.
     */
    public Hashtag parse(final JSONObject json) throws JSONException{
        new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    id = json.has("_id")           ? json.getString("_id")           : "";
                    hashtag = json.has("HASHTAG") ? json.getString("HASHTAG") : "";
                    // USE_COUNT goes through getInt, so non-numeric text throws and is caught,
                    // keeping useCount at its earlier value.
                    useCount = json.has("USE_COUNT") ? json.getInt("USE_COUNT") : 0;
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

    public String getId() {
        return this.id;
    }

    public String getHashtag() {
        return this.hashtag;
    }

    /**
     * Formats the count with formatCount and appends a fixed suffix after a space; a missing
     * USE_COUNT formats 0.
     */
    public String getUseCountText() {
        return  JomlakManager.formatCount(useCount + "") + " جملک";
    }
}
