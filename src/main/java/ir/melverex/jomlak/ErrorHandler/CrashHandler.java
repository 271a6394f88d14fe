/*
 * Turns any uncaught exception into a saved crash log and a fresh CrashActivity task. Because the
 * handler kills its own process as its last step, nothing runs after it, and the previous default
 * handler is never called. The Activity passed in is the context used both for the log and for
 * starting CrashActivity.
 */
package ir.melverex.jomlak.ErrorHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installed in release mode: writes the crash's stack trace through CrashLogger, then opens
 * CrashActivity, which sends it and restarts the app, and ends this process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        // printStackTrace into a StringWriter yields the whole trace, causes included, as one
        // string for the logger.
        throwable.printStackTrace(new PrintWriter(trace));
        CrashLogger.writeCrashLog(trace.toString(), activity);
        Intent intent = new Intent(activity, CrashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
