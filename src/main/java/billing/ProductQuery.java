/*
 * An immutable pair of product type and id list; ExtendedBillingCore copies the list before
 * tracking unfetched ids, so the query's list stays as given.
 */
package billing;

import java.util.List;

/** Which products to ask the billing service about: their type and ids. */
public final class ProductQuery {
    public final String productType;
    public final List<String> productIds;

    public ProductQuery(String productType, List<String> productIds) {
        this.productType = productType;
        this.productIds = productIds;
    }
}
