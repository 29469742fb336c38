/*
 * One map per log line; each implementation decides where entries go.
 */
package app.bridge;

import java.util.Map;

/** Receives log lines as maps ({logLevel, message}), e.g. to forward them to the host app. */
public interface LogSink {
    void send(Map entry);
}
