package co.ronash.pushe.internal.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Stand-in for the push SDK's database: the task table TaskStore reads, sent upstream messages and batched packs.
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "pushe.db", null, 1);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE _task_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, network_required INTEGER,"
                + " is_periodic INTEGER, next_try_time INTEGER, back_off_count INTEGER, task_delay INTEGER,"
                + " tag TEXT, task_type INTEGER, created_at TEXT)");
        db.execSQL("CREATE TABLE _upstream_table (_id TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE _schedule_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data TEXT, is_pack INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
