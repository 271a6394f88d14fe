package co.ronash.pushe.recurring;

import android.content.Context;

import co.ronash.pushe.task.Task;
import co.ronash.pushe.task.TaskRegistry;
import co.ronash.pushe.task.options.TaskOptions;

// Stand-in for the push SDK's recurring scheduler: one periodic task per recurring type.
public final class RecurringScheduler {
    private static final RecurringScheduler INSTANCE = new RecurringScheduler();

    public static RecurringScheduler getInstance() {
        return INSTANCE;
    }

    public final void schedule(Context context, RecurringType type, long interval) {
        TaskRegistry.getInstance(context).scheduleTask(RecurringTask.class, new TaskOptions.Builder().setInterval(interval)
                .setTag(type.name()).build());
    }

    public final void cancel(Context context, RecurringType type) {
        TaskRegistry.getInstance(context).cancelTask(RecurringTask.class, type.name());
    }

    public static final class RecurringTask extends Task {
        @Override
        public final void execute(Context context) {
            RecurringType.valueOf(getTag()).run(context);
        }
    }
}
