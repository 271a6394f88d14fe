package co.ronash.pushe.task;

import android.content.Context;

// Stand-in for the push SDK's task base: a unit of work that TaskRegistry runs now or through a scheduler.
public abstract class Task {
    String tag;

    public abstract void execute(Context context);

    /** The part of the scheduler's tag after the task's class name, or null. */
    protected final String getTag() {
        return tag;
    }
}
