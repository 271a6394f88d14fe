package co.ronash.pushe.task.tasks;

import android.content.Context;

import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.message.MessageStore;
import co.ronash.pushe.messaging.UpstreamSender;
import co.ronash.pushe.task.Task;

// Stand-in for the push SDK's upstream retry: sends every stored message again (a failed send stores it again).
public final class UpstreamSendTask extends Task {

    @Override
    public final void execute(Context context) {
        JsonObject waiting = MessageStore.getInstance().takeAll(context);
        for (String id : waiting.keySet()) {
            new UpstreamSender(context).sendMessage(waiting.getObject(id, null));
        }
    }
}
