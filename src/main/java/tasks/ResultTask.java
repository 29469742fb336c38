/*
 * All tasks of one connection share the finished flag and the pending list. The flag decides which
 * result wins, and the list holds the actions the winner runs.
 */
package tasks;

import billing.BillingConnection;
import billing.BillingOutcome;
import store.PurchaseCallback;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.PurchasesLogs;

/**
 * Kind 1: a billing connection's setup result. The first result (per shared flag) runs the
 * actions waiting for the connection when it succeeded and completes the callback with whether
 * it did; a later one is only logged.
 */
public final class ResultTask implements Runnable {
    public final int kind;
    public final ArrayList pending;
    public final AtomicBoolean finished;
    public final BillingOutcome outcome;
    public final PurchaseCallback callback;
    public final BillingConnection connection;

    public ResultTask(int kind, ArrayList pending, AtomicBoolean finished, BillingOutcome outcome, PurchaseCallback callback, BillingConnection connection) {
        this.kind = kind;
        this.pending = pending;
        this.finished = finished;
        this.outcome = outcome;
        this.callback = callback;
        this.connection = connection;
    }

    @Override
    public void run() {
        // getAndSet is atomic, so among tasks sharing the flag exactly one sees false; the rest
        // log the code and stop.
        if (finished.getAndSet(true)) {
            PurchasesLogs.handler.warn("[Purchases] - WARN", "Billing setup already finished; result "
                    + outcome.responseCode + " ignored");
            return;
        }
        // Only response code 0 counts as success. With code 0 and two pending actions, both run in
        // list order, the list is emptied and complete(true) is called. With code 3, nothing runs,
        // the list stays and complete(false) is called.
        boolean connected = outcome.responseCode == 0;
        if (connected) {
            // If an action throws, the later actions, the clear and the completion are skipped,
            // while finished stays set.
            for (Object action : pending) {
                ((Runnable) action).run();
            }
            pending.clear();
        }
        callback.complete(connected);
    }
}
