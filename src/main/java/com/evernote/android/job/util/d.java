package com.evernote.android.job.util;

import android.util.Log;

import com.evernote.android.job.a.e;

/**
 * The instance flag gates everything. The static flag gates only logcat output, and the static
 * loggers receive every message regardless of it.
 */
public final class d implements e {
    private static volatile e[] a = new e[0];
    private static volatile boolean b = true;
    private String c;
    private boolean d;

    public d(String tag) {
        this(tag, true);
    }

    public d(String tag, boolean enabled) {
        this.c = tag;
        this.d = enabled;
    }

    public static void a(boolean enabled) {
        b = enabled;
    }

    @Override
    public final void a(int priority, String tag, String message, Throwable throwable) {
        if (this.d) {
            if (b) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(message);
                // Without a throwable only the message is printed. Otherwise the stack trace
                // follows on a new line.
                stringBuilder.append(throwable == null ? "" : "\n" + Log.getStackTraceString(throwable));
                Log.println(priority, tag, stringBuilder.toString());
            }
            // The volatile array is read once, so a concurrent replacement does not affect the
            // loop already running.
            e[] loggers = a;
            if (loggers.length > 0) {
                int length = loggers.length;
                int index = 0;
                while (index < length) {
                    e logger = loggers[index];
                    if (logger != null) {
                        logger.a(priority, tag, message, throwable);
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Priorities are android.util.Log levels: 3 debug, 4 info, 5 warn, 6 error.
     */
    public final void a(String message) {
        a(4, this.c, message, null);
    }

    /**
     * Formatting happens even when the logger is disabled. A mismatched format throws before
     * anything is logged.
     */
    public final void a(String format, Object... args) {
        a(4, this.c, String.format(format, args), null);
    }

    public final void a(Throwable throwable) {
        String message = throwable.getMessage();
        // A null message is replaced so that some text is always passed on.
        a(6, this.c, message == null ? "empty message" : message, throwable);
    }

    public final void a(Throwable throwable, String format, Object... args) {
        a(5, this.c, String.format(format, args), throwable);
    }

    public final void b(String message) {
        a(3, this.c, message, null);
    }

    public final void b(String format, Object... args) {
        a(3, this.c, String.format(format, args), null);
    }

    public final void b(Throwable throwable, String format, Object... args) {
        a(6, this.c, String.format(format, args), throwable);
    }

    public final void c(String message) {
        a(5, this.c, message, null);
    }

    public final void c(String format, Object... args) {
        a(5, this.c, String.format(format, args), null);
    }

    public final void d(String message) {
        a(6, this.c, message, null);
    }

    public final void d(String format, Object... args) {
        a(6, this.c, String.format(format, args), null);
    }
}
