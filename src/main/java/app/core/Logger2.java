package app.core;

/**
 * The log handler: A debug, r info, l warn, m error, s verbose. The named methods are the same
 * levels under the names most callers use.
 */
public interface Logger2 {
    void A(String tag, String message);

    boolean B();

    void l(String tag, String message);

    void m(String message, Throwable th);

    void r(String tag, String message);

    void s(String tag, String message);

    default void verbose(String tag, String message) {
        s(tag, message);
    }

    default void debug(String tag, String message) {
        A(tag, message);
    }

    default void info(String tag, String message) {
        r(tag, message);
    }

    default void warn(String tag, String message) {
        l(tag, message);
    }

    default void error(String message, Throwable th) {
        m(message, th);
    }

    /** A warning with its cause, logged when the configured level allows warnings. */
    default void warn(String message, Throwable th) {
        if (LogSettings.level.compareTo(LogLevel.WARN) <= 0) {
            l("[Purchases] - " + LogLevel.WARN.name(), message + " " + th);
        }
    }
}
