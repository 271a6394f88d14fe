package co.ronash.pushe.task.tasks;

import android.content.Context;

import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.messaging.SendManager;
import co.ronash.pushe.task.Task;

// Stand-in for the push SDK's scheduled send: sends every batched pack now.
public final class ScheduledSendTask extends Task {

    @Override
    public final void execute(Context context) {
        run(context, null);
    }

    public final void run(Context context, JsonObject data) {
        SendManager.getInstance(context).flushDb(true);
    }
}
