/*
 * A checked exception used by the logging code, mainly as a marker whose stack trace shows where
 * an event was logged.
 */
package co.ronash.pushe.internal.log;

public class LogException extends Exception {
    public LogException(String message) {
        super(message);
    }

    public LogException(String message, Exception cause) {
        super(message, cause);
    }

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }

    public LogException() {
    }
}
