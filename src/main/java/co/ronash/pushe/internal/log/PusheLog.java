/*
 * A process-wide logger that filters log calls by level and hands the events to handler classes
 * listed in a raw JSON resource. init with a context runs its setup once: it captures the current
 * default crash handler, starts the crash reporter, installs ExceptionCatcher and loads handlers,
 * in that order, since the catcher must learn the old handler before replacing it. Until handlers
 * are loaded, ready is false and every event is dropped. Static calls such as info or errorWith
 * pass through log's level filter, while warnEvent, error and fatal skip it and go straight to
 * dispatch.
 */
package co.ronash.pushe.internal.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import co.ronash.pushe.internal.PusheUtils;
import co.ronash.pushe.internal.storage.Preferences;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PusheLog {
    private static PusheLog instance;
    private boolean initialized = false;
    /**
     * Maps each loaded handler to its own threshold level.
     */
    private Map<LogHandler, LogLevel> handlers = new HashMap<>();
    /**
     * The lowest handler threshold so far; it starts at ERROR and is only lowered, and log drops
     * anything below it. Comparisons use LogLevel ordinals, so the enum's declaration order
     * defines severity.
     */
    private LogLevel minLevel = LogLevel.ERROR;
    /**
     * Set when readLogHandlers starts; log and dispatch do nothing while it is false.
     */
    private boolean ready;

    private PusheLog() {}

    /**
     * init(null) only creates the bare instance, so events are dropped until init runs with a
     * context.
     */
    public static PusheLog getInstance() {
        if (instance == null) {
            init(null);
        }
        return instance;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PusheLog();
        }

        // Full setup happens once and only with a context; later calls, including the one from
        // ExceptionCatcher.report, leave state unchanged.
        if (!instance.initialized && context != null) {
            instance.setFallbackHandler(context);
            CrashReporter.init(context, instance.readSentryDsn(context));

            ExceptionCatcher.install(context);
            instance.readLogHandlers(context);

            instance.initialized = true;
        }
    }

    /**
     * Looks in three places in turn: the user_sentry_report_dsn preference, the stored
     * manifest-derived value, then the manifest metadata itself. Null and empty values count as
     * missing.
     */
    private String readSentryDsn(Context context) {
        String sentryDsn = Preferences.getInstance(context).getString("user_sentry_report_dsn", null);
        if (sentryDsn == null || sentryDsn.isEmpty()) {
            sentryDsn = Preferences.getInstance(context).getString("user_sentry_report_manifest_dsn", null);
            if (sentryDsn == null || sentryDsn.isEmpty()) {
                sentryDsn = readSentryDsnFromManifest(context);
            }
        }
        return sentryDsn;
    }

    private void setFallbackHandler(Context context) {
        ExceptionCatcher.getInstance(context);
        ExceptionCatcher.setFallbackHandler(Thread.getDefaultUncaughtExceptionHandler());
    }

    public static void warnEvent(LogEvent logEvent) {
        getInstance().dispatch(logEvent.setLevel(LogLevel.WARNING));
    }

    private synchronized void setHandlerLevel(LogHandler handler, LogLevel level) {
        if (level == null) {
            level = LogLevel.ERROR;
        }
        // A handler with a lower threshold than any before it widens log's filter for every
        // caller; handlers with higher thresholds still reject those events in dispatch.
        if (level.ordinal() < this.minLevel.ordinal()) {
            this.minLevel = level;
        }
        this.handlers.put(handler, level);
    }

    private synchronized void setHandlerLevelFromName(LogHandler handler, String levelName) {
        LogLevel logLevel;
        // Case-insensitive and trimmed, so " Warning " matches WARNING; unknown names fall back to
        // DEBUG.
        switch (levelName.toLowerCase().trim()) {
            case "debug":
                logLevel = LogLevel.DEBUG;
                break;
            case "info":
                logLevel = LogLevel.INFO;
                break;
            case "warning":
                logLevel = LogLevel.WARNING;
                break;
            case "error":
                logLevel = LogLevel.ERROR;
                break;
            case "fatal":
                logLevel = LogLevel.FATAL;
                break;
            default:
                logLevel = LogLevel.DEBUG;
        }
        setHandlerLevel(handler, logLevel);
    }

    private void log(LogLevel level, LogExtras extras, String message, Object... args) {
        // A null level passes the filter, and LogEvent then treats it as INFO.
        if (this.ready && (level == null || (level.ordinal() >= this.minLevel.ordinal()))) {
            LogEvent event = new LogEvent()
                    .setLevel(level)
                    .setMessage(message)
                    .setArgs(args)
                    .setExtras(extras)
                    .setTimestamp(new Date().getTime());

            // Errors and warnings carry a LogException, so handlers get the stack trace of this
            // logging call.
            if (level == LogLevel.ERROR || level == LogLevel.WARNING) {
                event.attachException();
            }
            dispatch(event);
        }
    }

    public static void debug(String message, LogExtras extras) {
        getInstance().log(LogLevel.DEBUG, extras, message);
    }

    public static void debug(String message, Object... args) {
        getInstance().log(LogLevel.DEBUG, null, message, args);
    }

    private static String readSentryDsnFromManifest(Context context) {
        String sentryDsn;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle value = ai.metaData;
            // A missing metadata bundle throws here and is caught below, which gives a null value.
            sentryDsn = value.getString("co.ronash.pushe.cr");
        } catch (Exception e) {
            sentryDsn = null;
            Log.e("Pushe", "Initializing Crash-Reporter failed.", e);
        }

        // In both branches the result passes through PusheUtils.cipher and is saved under the key
        // that readSentryDsn checks second.
        if (sentryDsn != null && !sentryDsn.isEmpty()) {
            String cipheredString = PusheUtils.cipher(sentryDsn);
            Preferences.getInstance(context).setString("user_sentry_report_manifest_dsn", cipheredString);
            return cipheredString;
        } else {
            String cipheredEmptyString = PusheUtils.cipher("");
            Preferences.getInstance(context).setString("user_sentry_report_manifest_dsn", cipheredEmptyString);
            return cipheredEmptyString;
        }
    }


    public static void error(LogEvent logEvent) {
        getInstance().dispatch(logEvent.setLevel(LogLevel.ERROR));
    }

    public static void info(String message, LogExtras extras) {
        getInstance().log(LogLevel.INFO, extras, message);
    }

    public static void info(String message, Object... args) {
        getInstance().log(LogLevel.INFO, null, message, args);
    }

    private synchronized void readLogHandlers(Context context) {
        // Set before reading, so logging is enabled even when the resource is missing or invalid,
        // just with no handlers.
        this.ready = true;
        StringBuilder jsonStringBuilder = new StringBuilder();
        try {
            int resourceId = context.getResources().getIdentifier("log_handlers", "raw", context.getPackageName());
            InputStream inputStream = context.getResources().openRawResource(resourceId);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                jsonStringBuilder.append(line).append('\n');
            }
            bufferedReader.close();
            String jsonString = jsonStringBuilder.toString();
            if (!jsonString.isEmpty()) {
                // The expected shape is an object whose logHandlers array holds objects with
                // logHandlerClass and logLevel strings.
                JSONArray logHandlersArray = new JSONObject(jsonString).getJSONArray("logHandlers");
                if (logHandlersArray != null && logHandlersArray.length() > 0) {
                    for (int i = 0; i < logHandlersArray.length(); i++) {
                        JSONObject logHandlerObject = logHandlersArray.getJSONObject(i);
                        String logHandlerClassName = logHandlerObject.getString("logHandlerClass");
                        String logLevel = logHandlerObject.getString("logLevel");

                        // Each class needs a public constructor that takes a Context. Any caught
                        // failure ends the loop, so the entries after it are not loaded.
                        Class<?> clazz = Class.forName(logHandlerClassName);
                        Constructor<?> ctor = clazz.getConstructor(Context.class);
                        Object object = ctor.newInstance(context);
                        if (object instanceof LogHandler) {
                            setHandlerLevelFromName((LogHandler) object, logLevel);
                        } else {
                            Log.e("Pushe", logHandlerClassName + ", used in log_handlers.json as a handler, is not a subClass of LogHandler");
                        }
                    }
                }
            } else {
                return;
            }
        } catch (FileNotFoundException | UnsupportedEncodingException |
                JSONException | ClassNotFoundException | InstantiationException |
                IllegalAccessException | ClassCastException |
                NoSuchMethodException |
                InvocationTargetException e) {
            Log.e("Pushe", "Exception in readAndInitHandlers() ", e);
        } catch (IOException e) {
            Log.e("Pushe", "IOException in readAndInitHandlers() ", e);
        }
    }

    public static void warning(String message, LogExtras extras) {
        getInstance().log(LogLevel.WARNING, extras, message);
    }

    public static void warning(String message, Object... args) {
        getInstance().log(LogLevel.WARNING, null, message, args);
    }

    private synchronized void dispatch(LogEvent e) {
        if (this.ready) {
            Iterator<LogHandler> iterator = this.handlers.keySet().iterator();

            while (iterator.hasNext()) {
                LogHandler key = iterator.next();
                LogLevel value = this.handlers.get(key);
                // A handler gets the event when the ordinal of its threshold is at most the
                // ordinal of the event's level.
                if (value != null && value.ordinal() <= e.getLevel().ordinal()) {
                    key.onLog(e);
                }
            }
        }
    }

    public static void errorWith(String message, LogExtras extras) {
        getInstance().log(LogLevel.ERROR, extras, message);
    }

    public static void errorWith(String message, Object... args) {
        getInstance().log(LogLevel.ERROR, null, message, args);
    }

    /**
     * Returns the map's live key view, not a copy.
     */
    public final Set<LogHandler> getHandlers() {
        return this.handlers.keySet();
    }

    /**
     * Needs the instance, unlike the static methods, and skips log's minLevel filter.
     */
    public final void fatal(LogEvent event) {
        this.dispatch(event.setLevel(LogLevel.FATAL));
    }

}
