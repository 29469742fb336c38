/*
 * Adapts the billing core's single two-argument callback to a pair of ValueConsumers.
 * queryProductDetails wraps the product type and ids in a ProductQuery, runs it through the core,
 * and routes the answer by its response code.
 */
package core;

import java.util.List;

import billing.ExtendedBillingCore;
import billing.ProductQuery;
import billing.ValueConsumer;

/** The library's side of the billing client: product-details queries answered to two callbacks. */
public final class BillingConnector {
    public final ExtendedBillingCore core;

    public BillingConnector(ExtendedBillingCore core) {
        this.core = core;
    }

    /** onReceived gets the details found (response 0), onError the outcome of any other response. */
    public void queryProductDetails(String productType, List<String> productIds, ValueConsumer onReceived,
            ValueConsumer onError) {
        ExtendedBillingCore.queryProductDetails(core, new ProductQuery(productType, productIds), (outcome, result) -> {
            // Only response code 0 counts as success; the result's unfetched ids are not passed on
            // to either consumer.
            if (outcome.responseCode == 0) {
                onReceived.accept(result.details);
            } else {
                onError.accept(outcome);
            }
        });
    }
}
