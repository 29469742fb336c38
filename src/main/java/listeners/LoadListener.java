/*
 * A success and failure callback pair for an offerings load.
 */
package listeners;

import purchases.OfferingRecord;
import purchases.PurchaseFailure;

/** Told when offerings have loaded, or why they could not be. */
public interface LoadListener {
    void onLoaded(OfferingRecord result);

    void onError(PurchaseFailure error);
}
