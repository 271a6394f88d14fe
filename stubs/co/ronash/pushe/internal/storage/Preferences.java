package co.ronash.pushe.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

import co.ronash.pushe.data.JsonObject;

// Stand-in for the push SDK's preferences: one SharedPreferences file, JSON objects kept as text.
public final class Preferences {
    private final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getSharedPreferences("pushe_preferences", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    public final String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public final void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public final long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public final void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final JsonObject getObject(String key, JsonObject defaultValue) {
        String json = prefs.getString(key, null);
        return json == null ? defaultValue : JsonObject.parse(json);
    }

    public final void putObject(String key, JsonObject value) {
        prefs.edit().putString(key, value.toString()).apply();
    }

    public final void putPack(String key, JsonObject value) {
        putObject(key, value);
    }

    public final void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public final boolean contains(String key) {
        return prefs.contains(key);
    }
}
