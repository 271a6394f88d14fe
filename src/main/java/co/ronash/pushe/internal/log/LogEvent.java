/*
 * A mutable log record, filled in through chainable setters and read by log handlers. On first
 * read, getters fill in defaults and keep them: INFO level, an empty message, an empty argument
 * array and empty extras. The timestamp stays 0 unless it is set.
 */
package co.ronash.pushe.internal.log;

import java.util.IllegalFormatException;

public final class LogEvent {
    private Object[] args;
    private String message;

    private String title;
    private LogLevel level;
    private LogExtras extras;
    private Throwable throwable;

    private long timestamp;

    private boolean reportToServer;
    public LogEvent() {
    }

    /**
     * Applies the arguments to the message as a format string. If they don't fit, as with message
     * "rate %d" and argument "x", the raw message is used instead.
     */
    private String formatTitle() {
        String t;
        try {
            t = String.format(getMessage(), getArgs());

        } catch (IllegalFormatException e) {
            t = getMessage();
        }
        return t;
    }

    public final LogEvent setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public final LogEvent setExtras(LogExtras extras) {
        this.extras = extras;
        return this;
    }

    public final LogEvent setLevel(LogLevel level) {
        this.level = level;
        return this;
    }

    public final LogEvent setTitle(String title) {
        this.title = title;
        return this;
    }

    public final LogEvent setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public final LogEvent setArgs(Object[] args) {
        this.args = args;
        return this;
    }

    public final LogLevel getLevel() {
        if (this.level == null) {
            this.level = LogLevel.INFO;
        }
        return this.level;
    }

    public final void setReportToServer(boolean reportToServer) {
        this.reportToServer = reportToServer;
    }

    public final LogEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public final LogExtras getExtras() {
        if (this.extras == null) {
            this.extras = new LogExtras();
        }
        return this.extras;
    }

    /**
     * Computed only when no title was set, then stored for later calls. Computing it calls
     * getLevel, which fixes the level to INFO if none was set, and formats the message with its
     * arguments.
     */
    public final String getTitle() {
        if (this.title == null) {
            String levelName = this.getLevel().toString().toLowerCase();
            String part = this.formatTitle();
            this.title = String.format("", Character.toUpperCase(levelName.charAt(0)), levelName.substring(1), part);
        }
        return this.title;
    }

    public final String getMessage() {
        if (this.message == null) {
            this.message = "";
        }
        return this.message;
    }

    public final Object[] getArgs() {
        if (this.args == null) {
            this.args = new Object[0];
        }
        return this.args;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final Throwable getThrowable() {
        return this.throwable;
    }

    /**
     * Replaces any throwable with a new LogException. Its stack trace records where this was
     * called, so handlers can see the logging call site.
     */
    public final LogEvent attachException() {
        this.throwable = new LogException();
        return this;
    }

    public final boolean isReportToServer() {
        return this.reportToServer;
    }
}
