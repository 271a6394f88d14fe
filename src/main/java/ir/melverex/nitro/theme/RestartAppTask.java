/*
 * Restarts the app after a font change. It starts activityClass in a new task from the host
 * activity, finishes that activity, then ends the process with exit code 0.
 */
package ir.melverex.nitro.theme;

import android.content.Intent;

final class RestartAppTask implements Runnable {
    private FontSaveClickListener owner;

    RestartAppTask(FontSaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Intent mStartActivity = new Intent(owner.owner.host.activity, owner.activityClass);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.owner.host.activity.startActivity(mStartActivity);
        owner.owner.host.activity.finish();
        Runtime.getRuntime().exit(0);
    }
}
