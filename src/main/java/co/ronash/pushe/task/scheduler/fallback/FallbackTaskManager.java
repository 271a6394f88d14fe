/*
 * Keeps a fallback task queue in memory, mirrored to a database, and runs due tasks from an
 * inexact repeating alarm. Tasks are keyed by tag in three TaskStore maps: network, non-network
 * and pending. The Task priority field holds the database type value of the store the task sits
 * in. processTasks moves each due task into pending and starts FallbackGcmTaskRunner with its tag;
 * that side can fetch it with findTask and call cancel, delete or reschedule. Task methods reach
 * the manager through the static instance, so getInstance must have run first.
 */
package co.ronash.pushe.task.scheduler.fallback;

import static co.ronash.pushe.internal.storage.DatabaseContract.TaskType.DB_TASK_TYPE_NETWORK;
import static co.ronash.pushe.internal.storage.DatabaseContract.TaskType.DB_TASK_TYPE_NONE_NETWORK;
import static co.ronash.pushe.internal.storage.DatabaseContract.TaskType.DB_TASK_TYPE_PENDING;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.ronash.pushe.internal.PusheUtils;
import co.ronash.pushe.internal.storage.DatabaseHelper;
import co.ronash.pushe.receiver.FallbackGcmNetworkManagerReceiver;
import co.ronash.pushe.service.FallbackGcmTaskRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FallbackTaskManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile FallbackTaskManager instance;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private Context context;
    private co.ronash.pushe.internal.storage.TaskStore database;
    /**
     * Wall-clock millis of the last processTasks pass that was not skipped; it starts at 0, so the
     * first call always runs.
     */
    private long lastRunTime;
    private TaskStore networkTasks;
    private TaskStore nonNetworkTasks;
    private TaskStore pendingTasks;

    /**
     * Mutable task record; stores key it by tag, so adding a second task with the same tag
     * replaces the first.
     */
    public static final class Task {
        private boolean exact;
        private long runAt;
        private String tag;
        private int retryCount;
        private long backoffMillis;
        private int priority;
        private long jobId;
        private boolean flagged = false;

        public final void setTag(String tag) {
            this.tag = tag;
        }

        public final String getTag() {
            return this.tag;
        }

        public final void setExact(boolean exact) {
            this.exact = exact;
        }

        public final boolean isExact() {
            return this.exact;
        }

        public final void setRunAt(long runAt) {
            this.runAt = runAt;
        }

        public final long getRunAt() {
            return this.runAt;
        }

        public final void setBackoffMillis(long backoffMillis) {
            this.backoffMillis = backoffMillis;
        }

        public final long getBackoffMillis() {
            return this.backoffMillis;
        }

        public final void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public final int getRetryCount() {
            return this.retryCount;
        }

        public final void setPriority(int priority) {
            this.priority = priority;
        }

        public final int getPriority() {
            return this.priority;
        }

        public final void cancel() {
            FallbackTaskManager.instance.removePendingTask(this);
        }

        /**
         * Takes the task out of pending and puts it back into a run store with a later runAt.
         * retryCount stops growing at 10. Example: retryCount 2 becomes 3, so runAt = now + 2000 +
         * 2^3 * 1000 = now + 10000 ms; at the cap the delay is 2000 + 1024000 = 1026000 ms.
         */
        public final void reschedule() {
            FallbackTaskManager.instance.removePendingTask(this);
            if (this.retryCount < 10) {
                this.retryCount++;
            }
            // Exponential backoff based on the retry count
            if (this.retryCount == 0) {
                this.runAt = new Date().getTime() + this.backoffMillis;
            } else {
                this.runAt = 2000 + ((int) Math.pow(2.0d, this.retryCount)) * 1000 + new Date().getTime();
            }
            // save is true, so the store is written and the task gets a new jobId; scheduleAlarm
            // then makes sure the periodic check is running.
            FallbackTaskManager.instance.schedule(this, true);
            FallbackTaskManager.instance.scheduleAlarm();
        }

        public final void delete() {
            FallbackTaskManager.instance.removePendingTask(this);
        }

        public final void clearFlagged() {
            this.flagged = false;
        }

        public final void setJobId(long jobId) {
            this.jobId = jobId;
        }

        public final long getJobId() {
            return this.jobId;
        }
    }

    /**
     * Tag-keyed map tied to the outer database: remove deletes the row by jobId, and saveAll
     * inserts every task again and keeps the returned id as its jobId. It is an inner class so it
     * can use that outer field.
     */
    final class TaskStore implements Iterable<Task> {
        private Map<String, Task> tasksByTag = new HashMap<>();

        /**
         * A null list gives an empty store; if the list holds a tag twice, the later task wins.
         */
        public TaskStore(List<Task> list) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    add(list.get(i));
                }
            }
        }

        public final void add(Task task) {
            this.tasksByTag.put(task.getTag(), task);
        }

        public final void remove(Task task) {
            this.tasksByTag.remove(task.getTag());
            database.deleteTask(task.getJobId());
        }

        public final Task get(String tag) {
            return this.tasksByTag.get(tag);
        }

        public final void saveAll() {
            for (Task task : this.tasksByTag.values()) {
                task.setJobId(database.insertTask(task));
            }
        }

        public final int size() {
            return this.tasksByTag.size();
        }

        @Override
        public final Iterator<Task> iterator() {
            return this.tasksByTag.values().iterator();
        }
    }

    public static FallbackTaskManager getInstance(Context context) {
        // Double-checked locking: the unlocked check avoids taking the lock once the instance
        // exists, and the second check stops two threads from both constructing it.
        if (instance == null) {
            synchronized (FallbackTaskManager.class) {
                if (instance == null) {
                    instance = new FallbackTaskManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Opens the database and rebuilds each store from the rows of its task type, so queued and
     * pending tasks survive a process restart.
     */
    private FallbackTaskManager(Context context) {
        this.context = context;
        if (this.database == null) {
            this.database = new co.ronash.pushe.internal.storage.TaskStore(context);
        }
        this.database.open();
        this.networkTasks = new TaskStore(this.database.getTasksByType(DB_TASK_TYPE_NETWORK.getValue()));
        this.nonNetworkTasks = new TaskStore(this.database.getTasksByType(DB_TASK_TYPE_NONE_NETWORK.getValue()));
        this.pendingTasks = new TaskStore(this.database.getTasksByType(DB_TASK_TYPE_PENDING.getValue()));
    }

    /**
     * Exact tasks go to the network store and run only when processTasks finds a connection; other
     * tasks go to the non-network store. The priority set here is the type value the rows are
     * saved under.
     */
    synchronized void schedule(Task task, boolean save) {
        if (task.isExact()) {
            task.setPriority(DB_TASK_TYPE_NETWORK.getValue());
            this.networkTasks.add(task);
            if (save) {
                this.networkTasks.saveAll();
            }
        } else {
            task.setPriority(DB_TASK_TYPE_NONE_NETWORK.getValue());
            this.nonNetworkTasks.add(task);
            if (save) {
                this.nonNetworkTasks.saveAll();
            }
        }
    }

    /**
     * A task is due when runAt <= now. Due tasks are gathered first and moved afterwards, because
     * removeTask deletes from the map being iterated, which would throw
     * ConcurrentModificationException.
     */
    private synchronized void runDueTasks(TaskStore taskStore) {
        long time = new Date().getTime();
        List<Task> dueTasks = new ArrayList<>();
        Iterator<Task> it = taskStore.iterator();
        while (it.hasNext()) {
            Task task = it.next();
            if (task.getRunAt() <= time) {
                dueTasks.add(task);
            }
        }
        it = dueTasks.iterator();
        while (it.hasNext()) {
            Task dueTask = it.next();
            // Removing first deletes the task's old row, so it is then saved once, under the
            // pending type.
            removeTask(dueTask, false);
            addPendingTask(dueTask);
            Intent intent = new Intent(this.context, FallbackGcmTaskRunner.class);
            intent.setAction("co.ronash.pushe.ACTION_TASK_READY");
            intent.putExtra("task_tag", dueTask.getTag());
            this.context.startService(intent);
        }
    }

    private synchronized void addPendingTask(Task task) {
        task.setPriority(DB_TASK_TYPE_PENDING.getValue());
        this.pendingTasks.add(task);
        this.pendingTasks.saveAll();
    }

    private synchronized void removeTask(Task task, boolean save) {
        if (task.isExact()) {
            this.networkTasks.remove(task);
        } else {
            this.nonNetworkTasks.remove(task);
        }
    }

    /**
     * Deletes the task's row, then re-inserts every remaining pending task, each getting a new
     * jobId.
     */
    private synchronized void removePendingTask(Task task) {
        this.pendingTasks.remove(task);
        this.pendingTasks.saveAll();
    }

    /**
     * Searches only pending tasks, the ones runDueTasks has already handed to the runner; returns
     * null for an unknown tag.
     */
    public final synchronized Task findTask(String tag) {
        return this.pendingTasks.get(tag);
    }

    /**
     * Non-network tasks run on every pass that is not skipped. Without the ACCESS_NETWORK_STATE
     * permission the device is taken as connected, so network tasks still run.
     */
    public final synchronized void processTasks() {
        boolean connected = true;
        long time = new Date().getTime();
        // Skip when the previous run was less than 500 ms ago
        if (time - this.lastRunTime >= 500) {
            this.lastRunTime = time;
            runDueTasks(this.nonNetworkTasks);
            this.nonNetworkTasks.saveAll();
            if (PusheUtils.hasPermission(this.context, "android.permission.ACCESS_NETWORK_STATE")) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                    connected = false;
                }
            }
            if (connected) {
                runDueTasks(this.networkTasks);
                this.networkTasks.saveAll();
            }
            // The alarm stays while any task waits; once both run stores are empty it is cancelled
            // and alarmIntent is cleared, so a later scheduleAlarm creates it again.
            if (this.networkTasks.size() + this.nonNetworkTasks.size() > 0) {
                scheduleAlarm();
            } else if (this.alarmIntent != null) {
                if (this.alarmManager == null) {
                    this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
                }
                this.alarmManager.cancel(this.alarmIntent);
                this.alarmIntent = null;
            }
        }
    }

    /**
     * Does nothing while alarmIntent is set, so repeated calls don't add alarms;
     * FLAG_UPDATE_CURRENT reuses one PendingIntent for the same request code and intent.
     */
    private void scheduleAlarm() {
        if (this.alarmIntent == null) {
            if (this.alarmManager == null) {
                this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            }
            Intent intent = new Intent(this.context, FallbackGcmNetworkManagerReceiver.class);
            intent.setAction("co.ronash.pushe.CHECK_TASKS");
            this.alarmIntent = PendingIntent.getBroadcast(this.context, 51729, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // ELAPSED_REALTIME does not wake the device. The receiver is
            // broadcast roughly every 15 minutes.
            this.alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, this.alarmIntent);
        }
    }
}
