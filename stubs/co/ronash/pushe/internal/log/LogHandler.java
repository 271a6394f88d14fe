package co.ronash.pushe.internal.log;

// Stand-in for the push SDK's log handler type (built from res/raw/log_handlers with a Context constructor).
public interface LogHandler {
    void onLog(LogEvent event);
}
