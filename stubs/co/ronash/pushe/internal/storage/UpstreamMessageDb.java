package co.ronash.pushe.internal.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.message.upstream.UpstreamMessage;

// Stand-in for the push SDK's store of sent upstream messages, kept until GCM acknowledges them.
public final class UpstreamMessageDb {
    private final DatabaseHelper helper;

    private UpstreamMessageDb(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    public static UpstreamMessageDb getInstance(Context context) {
        return new UpstreamMessageDb(context);
    }

    public final void open() {
        helper.getWritableDatabase();
    }

    public final boolean contains(String id) {
        return get(id) != null;
    }

    public final void insert(UpstreamMessage message) {
        insertPack(message.toPack(), message.getMessageId());
    }

    public final void insertPack(JsonObject pack, String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("data", pack.toString());
        helper.getWritableDatabase().insert("_upstream_table", null, values);
    }

    public final JsonObject get(String id) {
        Cursor cursor = helper.getReadableDatabase().query("_upstream_table", new String[]{"data"}, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? JsonObject.parse(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public final int delete(String id) {
        return helper.getWritableDatabase().delete("_upstream_table", "_id = ?", new String[]{String.valueOf(id)});
    }
}
