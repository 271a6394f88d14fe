package co.ronash.pushe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.task.scheduler.fallback.FallbackTaskManager;

// Stand-in for the push SDK's fallback alarm receiver: on co.ronash.pushe.CHECK_TASKS, runs the due tasks.
public final class FallbackGcmNetworkManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FallbackTaskManager.getInstance(context).processTasks();
    }
}
