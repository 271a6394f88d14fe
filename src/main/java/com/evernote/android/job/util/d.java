/*
 * JobLogger that writes each message to logcat, with any stack trace appended, and forwards it to
 * every registered extra logger. A per-instance enabled flag turns both off; the static
 * logcatEnabled switch turns only logcat off, for all instances. The i, d, w and e helpers pick a
 * fixed level and format arguments with String.format.
 */
package com.evernote.android.job.util;

import android.util.Log;

public final class d implements JobLogger {
    /**
     * Extra loggers shared by all instances; starts empty, and null entries are skipped.
     */
    private static volatile JobLogger[] loggers = new JobLogger[0];
    private static volatile boolean logcatEnabled = true;
    private String tag;
    private boolean enabled;

    public d(String tag) {
        this(tag, true);
    }

    public d(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public static void setLogcatEnabled(boolean enabled) {
        logcatEnabled = enabled;
    }

    /**
     * Uses the tag passed in, not this.tag; the helper methods pass this.tag. Forwarding to extra
     * loggers still happens when logcat is off.
     */
    @Override
    public final void log(int priority, String tag, String message, Throwable throwable) {
        if (this.enabled) {
            if (logcatEnabled) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(message);
                stringBuilder.append(throwable == null ? "" : "\n" + Log.getStackTraceString(throwable));
                Log.println(priority, tag, stringBuilder.toString());
            }
            // Reads the volatile array once, so the loop works on one snapshot even if it is
            // swapped meanwhile.
            JobLogger[] loggers = d.loggers;
            if (loggers.length > 0) {
                int length = loggers.length;
                int index = 0;
                while (index < length) {
                    JobLogger logger = loggers[index];
                    if (logger != null) {
                        logger.log(priority, tag, message, throwable);
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Priorities are android.util.Log levels.
     */
    public final void i(String message) {
        log(Log.INFO, this.tag, message, null);
    }

    public final void i(String format, Object... args) {
        log(Log.INFO, this.tag, String.format(format, args), null);
    }

    /**
     * Throwables with no message are logged with the text "empty message".
     */
    public final void e(Throwable throwable) {
        String message = throwable.getMessage();
        log(Log.ERROR, this.tag, message == null ? "empty message" : message, throwable);
    }

    public final void w(Throwable throwable, String format, Object... args) {
        log(Log.WARN, this.tag, String.format(format, args), throwable);
    }

    public final void d(String message) {
        log(Log.DEBUG, this.tag, message, null);
    }

    public final void d(String format, Object... args) {
        log(Log.DEBUG, this.tag, String.format(format, args), null);
    }

    public final void e(Throwable throwable, String format, Object... args) {
        log(Log.ERROR, this.tag, String.format(format, args), throwable);
    }

    public final void w(String message) {
        log(Log.WARN, this.tag, message, null);
    }

    public final void w(String format, Object... args) {
        log(Log.WARN, this.tag, String.format(format, args), null);
    }

    public final void e(String message) {
        log(Log.ERROR, this.tag, message, null);
    }

    public final void e(String format, Object... args) {
        log(Log.ERROR, this.tag, String.format(format, args), null);
    }
}
