/*
 * Holds the content of one banner read from a JSON object: titles, descriptions, an icon, button
 * text, a link and an images array. parse fills the fields on the calling thread and returns this,
 * so construction and parsing can be chained. The getters only read the stored values. IconType
 * lists the icon shape codes circle, radio and square as 1, 2 and 3.
 */
package ir.melverex.jomlak.model;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Banner {

    private String    id                = "";
    private String    title             = "";
    private String    littleDescription = "";
    private String    icon              = "";
    private String    descriptionTitle  = "";
    private String    description       = "";
    private String    buttonText        = "";
    private String    link              = "";
    /**
     * Starts empty rather than null, so getImages returns an empty array rather than null when
     * parse never sees IMAGES.
     */
    private JSONArray images            = new JSONArray();

    public Banner() {
        int iconTypeRadio  = IconType.radio;
    }

    /**
     * Missing keys leave text fields as "" and images as an empty array. IMAGES must be a JSON
     * array when present, or getJSONArray throws. The catch then leaves that field and all later
     * ones at their earlier values. The fields are set before it returns, and errors are
     * logged rather than thrown to the caller.
     */
    public Banner parse(final JSONObject json) throws JSONException{
        // Calling run() directly keeps the work on the calling thread; no thread or handler is
        // involved.
        new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Each key is checked with has() first, so an absent key yields the default
                    // instead of the JSONException that getString would throw.
                    id = json.has("_id")                       ? json.getString("_id")                       : "";
                    title = json.has("TITLE")                    ? json.getString("TITLE")                    : "";
                    littleDescription = json.has("LITTLE_DESCRIPTION")     ? json.getString("LITTLE_DESCRIPTION")     : "";
                    descriptionTitle = json.has("DESCRIPTION_TITLE")   ? json.getString("DESCRIPTION_TITLE")   : "";
                    description = json.has("DESCRIPTION")          ? json.getString("DESCRIPTION")          : "";
                    images = json.has("IMAGES")               ? json.getJSONArray("IMAGES")               : new JSONArray();
                    icon = json.has("ICON")                     ? json.getString("ICON")                     : "";
                    buttonText = json.has("BUTTON_TEXT")               ? json.getString("BUTTON_TEXT")               : "";
                    link = json.has("LINK")                     ? json.getString("LINK")                     : "";
                    switch (json.has("ICON_TYPE")        ? json.getString("ICON_TYPE")        : "") {
                        case "RADIO":
                            int iconTypeRadio = IconType.radio;
                            break;

                        case "SQUARE":
                            int iconTypeSquare = IconType.square;
                            break;

                        case "CIRCLE":
                            int iconTypeCircle = IconType.circle;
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
     * Icon shape codes, package-private so only this package sees them; valueArray lists them as
     * circle, radio and square, in the same order as the codes 1, 2 and 3.
     */
    static final class IconType
    {
        protected  IconType() { }
        public static final int circle = 1;
        public static final int radio = 2;
        public static final int square = 3;

        private static final int[] valueArray =
                {
                        circle,
                        radio,
                        square,
                };
    }

    /**
     * The banner's _id, or "" when the object had none.
     */
    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getLittleDescription() {
        return this.littleDescription;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getDescriptionTitle() {
        return this.descriptionTitle;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the field itself, not a copy, so a caller that adds to the array changes what later
     * calls return.
     */
    public JSONArray getImages() {
        return this.images;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    /**
     * LINK text exactly as received; it is not checked or parsed here.
     */
    public String getLink() {
        return this.link;
    }
}
