package co.ronash.pushe.data;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the push SDK's JSON object: a map of strings, numbers, booleans, JsonObjects and JsonArrays.
public class JsonObject extends HashMap<String, Object> {

    public static JsonObject parse(String json) {
        try {
            return (JsonObject) from(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    static Object from(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JsonObject object = new JsonObject();
            Iterator<String> keys = ((JSONObject) value).keys();
            while (keys.hasNext()) {
                String k = keys.next();
                object.put(k, from(((JSONObject) value).get(k)));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            JsonArray array = new JsonArray();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                array.add(from(((JSONArray) value).get(i)));
            }
            return array;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public final void put(String key, String value) {
        super.put(key, value);
    }

    public final void put(String key, JsonObject value) {
        super.put(key, value);
    }

    public final void put(String key, JsonArray value) {
        super.put(key, value);
    }

    public final void putInt(String key, int value) {
        super.put(key, value);
    }

    public final void putBoolean(String key, boolean value) {
        super.put(key, value);
    }

    public final String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof String) return Boolean.parseBoolean((String) value);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public final int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value instanceof String) return Integer.parseInt((String) value);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public final long getLong(String key, long defaultValue) {
        Object value = get(key);
        if (value instanceof String) return Long.parseLong((String) value);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public final JsonObject getObject(String key, JsonObject defaultValue) {
        Object value = get(key);
        return value instanceof JsonObject ? (JsonObject) value : defaultValue;
    }

    public final JsonArray getArray(String key, JsonArray defaultValue) {
        Object value = get(key);
        return value instanceof JsonArray ? (JsonArray) value : defaultValue;
    }

    public final JsonArray getJsonArray(String key, JsonArray defaultValue) {
        return getArray(key, defaultValue);
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (String k : keySet()) {
                Object value = get(k);
                json.put(k, value instanceof JsonObject ? ((JsonObject) value).toJson()
                        : value instanceof JsonArray ? ((JsonArray) value).toJson() : value);
            }
        } catch (JSONException e) {
            throw new DataException(e.getMessage());
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
