package co.ronash.pushe.internal.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import co.ronash.pushe.data.JsonArray;
import co.ronash.pushe.data.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the push SDK's batch store: packs and strings waiting to be sent, by type; keeps the
// "_$_sch_total_size" preference (bytes waiting) that SendManager's flush reads.
public final class ScheduleDb {
    private final Context context;
    private final DatabaseHelper helper;

    public ScheduleDb(Context context) {
        this.context = context;
        helper = DatabaseHelper.getInstance(context);
    }

    private long insert(String type, String data, boolean isPack) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);
        values.put("is_pack", isPack ? 1 : 0);
        long id = helper.getWritableDatabase().insert("_schedule_table", null, values);
        Preferences preferences = Preferences.getInstance(context);
        preferences.putInt("_$_sch_total_size", preferences.getInt("_$_sch_total_size", 0) + data.getBytes().length);
        return id;
    }

    public final long insertString(String data, String type) {
        return insert(type, data, false);
    }

    public final long insertPack(JsonObject pack, String type) {
        return insert(type, pack.toString(), true);
    }

    public final void insertList(JsonArray list, String type) {
        for (Object element : list) {
            insert(type, element.toString(), element instanceof JsonObject);
        }
    }

    public final Map<String, JsonArray> getAll() {
        Map<String, JsonArray> all = new LinkedHashMap<>();
        Cursor cursor = helper.getReadableDatabase().query("_schedule_table", new String[]{"type", "data", "is_pack"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                if (!all.containsKey(cursor.getString(0))) all.put(cursor.getString(0), new JsonArray());
                all.get(cursor.getString(0)).add(cursor.getInt(2) == 1 ? JsonObject.parse(cursor.getString(1)) : cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return all;
    }

    public final void clear() {
        helper.getWritableDatabase().delete("_schedule_table", null, null);
    }
}
