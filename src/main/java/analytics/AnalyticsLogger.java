/*
 * Sends each event to the shared debug log, tagged with the event's name, with the parameters'
 * JSON text as the message.
 */
package analytics;

import app.core.PurchasesLogs;

import org.json.JSONObject;

/** Records diagnostics events through the library's log handler. */
public class AnalyticsLogger {
    public void log(EventType type, JSONObject params) {
        PurchasesLogs.handler.debug("[Purchases] - " + type.name(), params.toString());
    }
}
