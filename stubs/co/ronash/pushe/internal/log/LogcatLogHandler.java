package co.ronash.pushe.internal.log;

import android.content.Context;
import android.util.Log;

// Stand-in for the push SDK's log handler that res/raw/log_handlers names: writes each event to logcat.
public final class LogcatLogHandler implements LogHandler {
    public LogcatLogHandler(Context context) {
    }

    @Override
    public final void onLog(LogEvent event) {
        Log.println(Log.DEBUG + event.getLevel().ordinal(), "Pushe", event.getTitle() + " " + event.getExtras().toMap());
    }
}
