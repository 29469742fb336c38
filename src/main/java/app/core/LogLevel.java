/*
 * compareTo follows declaration order, so VERBOSE ranks lowest and ERROR highest.
 */
package app.core;

/** Log levels in rising order; a message is logged when the configured level orders at or before it. */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
