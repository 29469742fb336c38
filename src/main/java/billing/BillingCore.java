/*
 * Holds the state that all billing calls share: the context, a lock guarding the bound service,
 * and the broadcast callbacks. Two methods report how an operation or a service call ended, and
 * reportServiceError also builds the outcome the caller hands on.
 */
package billing;

import android.content.Context;

import com.google.android.gms.internal.play_billing.d_2;
import com.google.android.gms.internal.play_billing.x_2;

/** The billing client's core: its context, the bound billing service (read under lock) and its broadcasts. */
public class BillingCore {
    public final Object lock = new Object();
    public final Context context;
    /** Holds the PurchasesListener as target. */
    public final CallbackHolder broadcasts = new CallbackHolder(null, null, null);
    /**
     * Null until onServiceConnected runs and again after a disconnect; BillingConnection and
     * ExtendedBillingCore.call access it under lock.
     */
    public d_2 service;

    public BillingCore(Context context) {
        this.context = context;
    }

    /** Logs how an operation ended; reason 24 is a timeout. */
    public void reportResult(int reason, int operation, BillingOutcome outcome) {
        x_2.h("BillingClient", "Operation " + operation + " ended (reason " + reason + "): "
                + outcome.responseCode + " " + outcome.debugMessage);
    }

    /** Logs a failed service call (107 no service, 106 call failed) and returns its outcome. */
    public BillingOutcome reportServiceError(int code, int reason, Exception e) {
        // Without an exception the message is fixed; with one it is the exception's toString,
        // which includes the class name.
        BillingOutcome outcome = new BillingOutcome(code, e == null ? "Service not connected" : String.valueOf(e));
        x_2.h("BillingClient", "Service error (reason " + reason + "): " + code + " " + outcome.debugMessage);
        return outcome;
    }
}
