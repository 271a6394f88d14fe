/*
 * Relaunches the app after a theme save. It starts the save listener's target activity in a new
 * task, finishes the current activity, then exits the process with status zero.
 */
package ir.melverex.nitro.theme;

import android.content.Intent;

final class RestartRunnable implements Runnable {
    private ThemeSaveListener owner;

    RestartRunnable(ThemeSaveListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(owner.owner.base.activity, owner.targetClass);

        // The new-task flag lets the target start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.owner.base.activity.startActivity(intent);


        // بستن Activity فعلی
        owner .owner.base.activity.finish();

        // Kill Process
        Runtime.getRuntime().exit(0);
    }
}
