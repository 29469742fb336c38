/*
 * Each level method takes a tag and a message, except error, which takes a message and a
 * throwable.
 */
package app.core;

/** The log handler, with one method for each level. */
public interface LogHandler {
    void debug(String tag, String message);

    boolean B();

    void warn(String tag, String message);

    void error(String message, Throwable th);

    void info(String tag, String message);

    void verbose(String tag, String message);

    /** A warning with its cause, logged when the configured level allows warnings. */
    default void warn(String message, Throwable th) {
        // Under the default INFO level WARN passes; with ERROR set, compareTo is positive and
        // nothing is logged.
        if (LogSettings.level.compareTo(LogLevel.WARN) <= 0) {
            warn("[Purchases] - " + LogLevel.WARN.name(), message + " " + th);
        }
    }
}
