/*
 * Installs a process-wide default uncaught-exception handler that turns crashes into FATAL log
 * events for PusheLog. The handler that was the default before install must be handed in first
 * through setFallbackHandler, because crashes are forwarded to it. On each crash a stored
 * percentage decides whether the crash is reported. A stack scan decides whether the crash is tied
 * to this library, which sets the event's server flag and whether the previous handler also sees
 * the crash. reportException sends a caught throwable through the same reporting path with the
 * server flag set.
 */
package co.ronash.pushe.internal.log;

import android.content.Context;
import android.util.Log;

import co.ronash.pushe.Constants;
import co.ronash.pushe.internal.storage.Preferences;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;
import java.util.Random;

public class ExceptionCatcher implements UncaughtExceptionHandler {
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully built object.
     */
    private static volatile ExceptionCatcher instance;
    /**
     * Default handler from before this one; crashes not kept for this library are passed on to it.
     */
    private UncaughtExceptionHandler fallbackHandler;
    private Context appContext;

    private ExceptionCatcher(Context context) {
        this.appContext = context;
    }

    /**
     * The first call fixes the stored context and later calls ignore their argument. Only the
     * application context is kept, not the Context given.
     */
    public static ExceptionCatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (ExceptionCatcher.class) {
                if (instance == null) {
                    instance = new ExceptionCatcher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first frame whose class is outside the platform, runtime and this logging
     * package. For frames java.lang.Integer.parseInt then com.example.Foo.bar it returns the
     * Foo.bar frame. If every frame is filtered it falls back to the top frame, and for an empty
     * trace it returns null.
     */
    private static StackTraceElement findAppElement(StackTraceElement[] elements) {
        StackTraceElement toReport = null;
        int i = 0;

        while (i < elements.length) {
            String clsShortName = elements[i].getClassName();

            if (!clsShortName.startsWith("android.") && !clsShortName.startsWith("java.")
                    && !clsShortName.startsWith("dalvik.") && !clsShortName.startsWith("com.android.")
                    && !clsShortName.startsWith("co.ronash.pushe.internal.log.")) {
                toReport = elements[i];
                break;
            }
            ++i;
        }

        if (toReport == null && elements.length > 0) toReport = elements[0];
        return toReport;
    }

    /**
     * Ignores an ExceptionCatcher so a crash is never forwarded back into this class. The instance
     * must already exist, so getInstance has to run first.
     */
    public static void setFallbackHandler(UncaughtExceptionHandler handler) {
        if (!(handler instanceof ExceptionCatcher))
            instance.fallbackHandler = handler;
    }

    private void report(Throwable throwable, boolean reportToServer) {
        Log.d("Pushe", "Exception caught " + PusheLog.getInstance().getHandlers().size());
        Log.wtf("Pushe", "Exception caught ", throwable);

        // Sets up logging even when the crash comes before normal initialization; init does its
        // full setup only once.
        PusheLog.init(appContext);

        StackTraceElement element = findAppElement(throwable.getStackTrace());

        String title = throwable.getClass().getSimpleName();
        // element is non-null here, because a non-empty trace always yields at least the top
        // frame.
        if (throwable.getStackTrace().length > 0) {
            title += String.format("", element.getFileName(), element.getLineNumber());
        }

        String message;
        if (throwable.getMessage() != null) {
            message = throwable.getMessage();
        } else {
            message = throwable.getClass().getName();
            if (element != null) {
                message += String.format("", element.getClassName(), element.getMethodName());
            }
        }

        LogEvent eventToReport = new LogEvent()
                .setTitle(title)
                .setMessage(message + " -- Pushe ExceptionCatcher -- ")
                .setThrowable(throwable)
                .setTimestamp(new Date().getTime());

        // setReportToServer returns nothing, so it cannot be chained with the setters above.
        eventToReport.setReportToServer(reportToServer);

        PusheLog.getInstance().fatal(eventToReport);
    }

    public static void install(Context context) {
        // Skipping when the default is already this class means a second install cannot make the
        // catcher its own predecessor.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionCatcher)) {
            Thread.setDefaultUncaughtExceptionHandler(getInstance(context));
        }
    }

    /**
     * True if any frame's class is in this library or in com.evernote.android.job; the loop scans
     * every frame even after a match.
     */
    private static boolean isPusheRelated(StackTraceElement[] elements) {
        boolean related = false;
        int i = 0;
        while (true) {
            if (i >= elements.length) {
                break;
            } else {
                String clsShortName = elements[i].getClassName();
                if (clsShortName.startsWith("co.ronash.pushe.") || clsShortName.startsWith("com.evernote.android.job.")) {
                    related = true;
                }
            }
            ++i;
        }
        return related;
    }

    public final void reportException(Throwable e) {
        report(e, true);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The rate is a percentage and defaults to 100 when nothing is stored.
        int errorReportRate = Preferences.getInstance(this.appContext)
                .getInt(Constants.get(""), 100);

        // For a rate strictly between 0 and 100, a random draw from 0 to 99 decides; with rate 30,
        // draws 0 through 30 report. A rate of 0 or below never reports.
        final boolean isMatchingRate = errorReportRate > 0 && errorReportRate != 100 && (new Random(System.currentTimeMillis()).nextInt(100) <= errorReportRate);
        final boolean isAlwaysReportRate = errorReportRate == 100;

        if (isMatchingRate || isAlwaysReportRate) {
            // Pushe-related crashes are only reported; others are also passed on to the previous handler,
            // as they are when the rate leaves them unreported
            if (isPusheRelated(throwable.getStackTrace())) {
                report(throwable, true);
                PusheLog.debug("exception is related to pushe, sending it with pushe tag");
            } else {
                report(throwable, false);
                PusheLog.debug("exception is NOT related to pushe.");
                this.fallbackHandler.uncaughtException(thread, throwable);
            }
        } else {
            // Unreported crashes tied to this library end here without being forwarded.
            PusheLog.debug("Report rate is set to " + errorReportRate + " . This error log will not send to server.");
            if (!isPusheRelated(throwable.getStackTrace()))
                this.fallbackHandler.uncaughtException(thread, throwable);
        }
    }
}
