/*
 * Stateless static helpers that share no fields, so the methods can be called in any order; the
 * bundle converters work only on the objects passed in.
 */
package co.ronash.pushe.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import co.ronash.pushe.data.JsonArray;
import co.ronash.pushe.data.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push SDK's static helpers: GCM bundles (string values; objects and arrays as JSON text) to and from
 * JsonObject, a date format, a permission check, and the SDK's string cipher, which is not rebuilt: its
 * strings stay hidden, so cipher returns its argument.
 */
public final class PusheUtils {

    public static JsonObject bundleToJson(Bundle bundle) {
        JsonObject json = new JsonObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            String text = value == null ? null : value.toString();
            // Only a leading { or [ starts parsing: a value "{"a":1}" is stored as a nested
            // JsonObject, while an Integer 5 or the text " {" is stored as the strings "5" and "
            // {". If parse yields null, the raw text is kept, and a null value stays null.
            Object parsed = text == null ? null : text.startsWith("{") ? JsonObject.parse(text)
                    : text.startsWith("[") ? JsonArray.parse(text) : null;
            json.put(key, parsed != null ? parsed : text);
        }
        return json;
    }

    public static Bundle jsonToBundle(JsonObject json) {
        Bundle bundle = new Bundle();
        for (String key : json.keySet()) {
            Object value = json.get(key);
            // Every value, nested objects and numbers included, becomes its toString text; a null
            // value is stored as a null string.
            bundle.putString(key, value == null ? null : value.toString());
        }
        return bundle;
    }

    public static String cipher(String text) {
        return text;
    }

    public static String formatDate(Date date, String pattern) {
        // Locale.US keeps digits and month names the same whatever the device locale is. A new
        // formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also returns granted when only this app holds the
        // permission, even while it serves a call from another process.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
