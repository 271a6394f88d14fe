package android.support.constraint.a.a;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.pm.PackageManager;
import android.os.Bundle;

import co.ronash.pushe.data.JsonArray;
import co.ronash.pushe.data.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers that the shrinker merged into one class under this name. Push members: GCM bundles (string values; objects and arrays as JSON text) to and
 * from JsonObject, a date format, a permission check, and the SDK's string cipher, which is not rebuilt: its
 * strings stay hidden, so b returns its argument.
 */
public final class e {

    /**
     * The file path of a picked or cropped image: the path of a file URI, or the data column of a
     * content URI (null when the provider gives none).
     */
    public static String a(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static JsonObject a(Bundle bundle) {
        JsonObject json = new JsonObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            String text = value == null ? null : value.toString();
            Object parsed = text == null ? null : text.startsWith("{") ? JsonObject.parse(text)
                    : text.startsWith("[") ? JsonArray.parse(text) : null;
            json.put(key, parsed != null ? parsed : text);
        }
        return json;
    }

    public static Bundle a(JsonObject json) {
        Bundle bundle = new Bundle();
        for (String key : json.keySet()) {
            Object value = json.get(key);
            bundle.putString(key, value == null ? null : value.toString());
        }
        return bundle;
    }

    public static String b(String text) {
        return text;
    }

    public static String a(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static boolean c(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
