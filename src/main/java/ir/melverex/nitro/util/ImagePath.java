/*
 * Turns the Uri of a picked or cropped image into a filesystem path: a file Uri gives its path
 * directly, and any other Uri is looked up through the content resolver.
 */
package ir.melverex.nitro.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class ImagePath {

    /**
     * The file path of a picked or cropped image: the path of a file URI, or the data column of a
     * content URI (null when the provider gives none).
     */
    public static String fromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // Only the data column is asked for, so index 0 of the cursor is that column; a null
        // cursor means the resolver gave no answer.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closing in finally releases the cursor even when moveToFirst or getString throws.
            cursor.close();
        }
    }
}
