/*
 * One callback per query, carrying the outcome and the query result together.
 */
package store;

import billing.BillingOutcome;
import billing.ProductQueryResult;

/** Receives a product-details query's outcome and result. */
public interface ProductDetailsListener {
    void onProductDetails(BillingOutcome outcome, ProductQueryResult result);
}
