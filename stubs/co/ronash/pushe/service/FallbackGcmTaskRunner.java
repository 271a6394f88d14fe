package co.ronash.pushe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import co.ronash.pushe.task.TaskRegistry;
import co.ronash.pushe.task.TaskResult;
import co.ronash.pushe.task.scheduler.fallback.FallbackTaskManager;

// Stand-in for the push SDK's fallback task runner: runs the pending task that "task_tag" names, then deletes it,
// or reschedules it with back-off when it asks to be run again.
public final class FallbackGcmTaskRunner extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String tag = intent.getStringExtra("task_tag");
        FallbackTaskManager.Task task = FallbackTaskManager.getInstance(this).findTask(tag);
        if (task != null) {
            if (TaskRegistry.getInstance(this).find(tag) == TaskResult.RESCHEDULE) {
                task.reschedule();
            } else {
                task.delete();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
