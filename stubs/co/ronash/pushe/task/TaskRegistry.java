package co.ronash.pushe.task;

import android.content.Context;

import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.task.options.TaskOptions;
import co.ronash.pushe.task.options.TaskParams;
import co.ronash.pushe.task.scheduler.TaskScheduler;
import co.ronash.pushe.task.scheduler.fallback.FallbackTaskScheduler;
import co.ronash.pushe.task.scheduler.job.EvernoteTaskScheduler;

import com.evernote.android.job.JobManagerCreateException;

// Stand-in for the push SDK's task registry: picks android-job, or the alarm fallback when android-job finds no
// job API, schedules tasks by class name (+ "#" + an option tag) and runs a task when its scheduler says so.
public final class TaskRegistry {
    private static TaskRegistry instance;
    private final Context context;
    private TaskScheduler scheduler;

    private TaskRegistry(Context context) {
        this.context = context;
        try {
            scheduler = new EvernoteTaskScheduler(context);
        } catch (JobManagerCreateException e) {
            scheduler = new FallbackTaskScheduler();
        }
    }

    public static synchronized TaskRegistry getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TaskRegistry(app);
        }
        return instance;
    }

    public final void run(Task task) {
        task.execute(context);
    }

    /** Runs the task once, as soon as a network is there (within a minute). */
    public final void runTask(Class<?> taskClass, JsonObject data) {
        scheduler.schedule(context, taskClass.getName(), new TaskParams(0L, 0L, 60000L, true));
    }

    public final void scheduleTask(Class<?> taskClass, TaskOptions options) {
        scheduler.schedule(context, tag(taskClass, options.getTag()), new TaskParams(options.getInterval(), 0L, 0L, false));
    }

    public final void cancelTask(Class<?> taskClass, String optionTag) {
        scheduler.cancel(context, tag(taskClass, optionTag));
    }

    private static String tag(Class<?> taskClass, String optionTag) {
        return optionTag == null ? taskClass.getName() : taskClass.getName() + "#" + optionTag;
    }

    /** Runs the task that a scheduler's tag names: a task that throws is rescheduled, an unknown tag fails. */
    public final TaskResult find(String tag) {
        String[] parts = tag.split("#", 2);
        Task task;
        try {
            task = (Task) Class.forName(parts[0]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return TaskResult.FAIL;
        }
        task.tag = parts.length > 1 ? parts[1] : null;
        try {
            task.execute(context);
            return TaskResult.SUCCESS;
        } catch (RuntimeException e) {
            return TaskResult.RESCHEDULE;
        }
    }
}
