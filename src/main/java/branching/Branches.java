/*
 * Logs an error through the shared purchases log handler when a value fits no branch; no exception
 * is attached and nothing is thrown.
 */
package branching;

import app.core.PurchasesLogs;

/** Reports a value that none of a closed set of branches matched; the caller then takes its fallback. */
public final class Branches {
    private Branches() {
    }

    public static void unmatched() {
        PurchasesLogs.handler.error("No branch matched the value", null);
    }
}
