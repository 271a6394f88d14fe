package co.ronash.pushe.task.scheduler.fallback;

import android.content.Context;

import co.ronash.pushe.task.options.TaskParams;
import co.ronash.pushe.task.scheduler.TaskScheduler;

import java.util.Date;

// Stand-in for the push SDK's scheduler over FallbackTaskManager: stores the task, then lets the manager run what
// is due and keep its alarm for the rest. Periodic tasks run once here (the task table keeps no interval).
public final class FallbackTaskScheduler implements TaskScheduler {

    @Override
    public final void schedule(Context context, String tag, TaskParams params) {
        FallbackTaskManager.Task task = new FallbackTaskManager.Task();
        task.setTag(tag);
        task.setExact(params.isNetworkRequired());
        task.setRunAt(new Date().getTime() + (params.getInterval() > 0 ? params.getInterval() : params.getMinDelay()));
        FallbackTaskManager manager = FallbackTaskManager.getInstance(context);
        manager.schedule(task, true);
        manager.processTasks();
    }

    @Override
    public final void cancel(Context context, String tag) {
        FallbackTaskManager.Task task = FallbackTaskManager.getInstance(context).findTask(tag);
        if (task != null) task.cancel();
    }
}
