package co.ronash.pushe.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

// Stand-in for the push SDK's JSON array: a list of strings, numbers, JsonObjects and JsonArrays.
public class JsonArray extends ArrayList<Object> {

    public static JsonArray parse(String json) {
        try {
            return (JsonArray) JsonObject.from(new JSONArray(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public final JsonObject getObject(int index) {
        return (JsonObject) get(index);
    }

    public final JsonObject getJsonObject(int index) {
        return getObject(index);
    }

    public final String getString(int index) {
        return (String) get(index);
    }

    public final JSONArray toJson() {
        JSONArray json = new JSONArray();
        for (Object value : this) {
            json.put(value instanceof JsonObject ? ((JsonObject) value).toJson()
                    : value instanceof JsonArray ? ((JsonArray) value).toJson() : value);
        }
        return json;
    }

    public final String toJsonString() {
        return toJson().toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
