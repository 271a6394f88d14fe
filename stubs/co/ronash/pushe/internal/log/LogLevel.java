package co.ronash.pushe.internal.log;

// Stand-in for the push SDK's log levels, lowest first (PusheLog compares ordinals).
public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
