/*
 * A mutable static threshold read by LogHandler's default warn; it starts at INFO.
 */
package app.core;

/** The configured log threshold. */
public final class LogSettings {
    public static LogLevel level = LogLevel.INFO;

    private LogSettings() {
    }
}
