package co.ronash.pushe.task.scheduler;

import android.content.Context;

import co.ronash.pushe.task.options.TaskParams;

// Stand-in for the push SDK's scheduler type.
public interface TaskScheduler {
    void schedule(Context context, String tag, TaskParams params);

    void cancel(Context context, String tag);
}
