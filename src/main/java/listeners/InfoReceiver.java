/*
 * A success and failure callback pair for a subscriber info request.
 */
package listeners;

import purchases.PurchaseFailure;
import purchases.SubscriberInfo;

/** Told the subscriber's info, or why it could not be had. */
public interface InfoReceiver {
    void onReceived(SubscriberInfo info);

    void onError(PurchaseFailure error);
}
