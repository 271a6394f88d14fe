/*
 * Stores fallback scheduler tasks as rows of the SQLite table _task_table and converts between
 * Task objects and columns. open must run before any other method, since database stays null until
 * then. Times are kept in seconds in the table and in milliseconds in Task, and the task_type
 * column holds the task's priority.
 */
package co.ronash.pushe.internal.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import co.ronash.pushe.internal.PusheUtils;
import co.ronash.pushe.internal.log.PusheLog;
import co.ronash.pushe.task.scheduler.fallback.FallbackTaskManager.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TaskStore {
    private SQLiteDatabase database;
    private DatabaseHelper helper;

    public TaskStore(Context context) {
        this.helper = DatabaseHelper.getInstance(context);
    }

    /**
     * Returns the number of rows removed; a count other than one is only logged.
     */
    public final int deleteTask(long taskId) {
        int deleted_row = this.database.delete("_task_table", "_id = ?", new String[]{String.valueOf(taskId)});
        if (deleted_row != 1) {
            PusheLog.debug("Removing single task from android sqlite DB affected 0 row or more than 1 rows");
        }
        return deleted_row;
    }

    /**
     * Returns 0 for a null task. If a row with that _id already exists, it returns the job id and
     * leaves the row unchanged. Otherwise it returns the new row id, or -1 on failure.
     */
    public final long insertTask(Task task) {
        long id = 0;
        if (task == null) {
            PusheLog.warning("The task passed to insertTask was null.");
        } else {
            String sql = "SELECT * FROM _task_table t WHERE t._id = " + task.getJobId();
            Cursor cursor = this.database.rawQuery(sql, null);
            boolean isTaskInTaskTable = cursor.moveToFirst();
            cursor.close();
            if (!isTaskInTaskTable) {
                // No _id is put, so the database assigns the new row's id rather than taking the
                // job id.
                ContentValues values = new ContentValues();
                // The exact flag goes into network_required, and getTasksByType reads it back into
                // setExact.
                values.put("network_required", task.isExact());
                values.put("is_periodic", false);
                // Division by 1000 drops milliseconds: a runAt of 1500 is stored as 1 and read
                // back as 1000.
                values.put("next_try_time", task.getRunAt() / 1000);
                values.put("back_off_count", task.getRetryCount());
                values.put("task_delay", task.getBackoffMillis() / 1000);
                values.put("tag", task.getTag());
                values.put("task_type", task.getPriority());
                values.put("created_at", PusheUtils.formatDate(new Date(), "yyyy-MM-dd kk:mm:ss"));
                id = this.database.insert("_task_table", null, values);
                if (id == -1) {
                    PusheLog.warning("Inserting single task to android sqlite DB failed.");
                }
            } else {
                id = task.getJobId();
            }
        }
        return id;
    }

    public final List<Task> getTasksByType(int type) {
        Cursor cursor = null;
        List<Task> toReturn = new ArrayList<>();
        String sql = "SELECT * FROM _task_table t WHERE t.task_type = " + type;
        try {
            cursor = this.database.rawQuery(sql, null);
            // For an empty result the cursor counts as after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Task task = new Task();
                task.setJobId(cursor.getLong(cursor.getColumnIndex("_id")));
                task.setRetryCount(cursor.getInt(cursor.getColumnIndex("back_off_count")));
                task.setPriority(cursor.getInt(cursor.getColumnIndex("task_type")));
                task.setBackoffMillis(cursor.getLong(cursor.getColumnIndex("task_delay")) * 1000);
                task.setRunAt(cursor.getLong(cursor.getColumnIndex("next_try_time")) * 1000);
                task.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                boolean networkRequired = cursor.getInt(cursor.getColumnIndex("network_required")) == 1;
                task.setExact(networkRequired);
                // is_periodic is read but not used
                cursor.getInt(cursor.getColumnIndex("is_periodic"));
                task.clearFlagged();
                toReturn.add(task);
                cursor.moveToNext();
            }
            return toReturn;
        } catch (Exception e) {
            return toReturn;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public final void open() throws SQLException {
        // Reopens when the earlier handle was closed; an open handle is kept.
        if (this.database == null || (this.database != null && !this.database.isOpen())) {
            this.database = this.helper.getWritableDatabase();
        }
    }
}
