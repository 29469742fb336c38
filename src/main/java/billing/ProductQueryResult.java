/*
 * Pairs a product-details query's found details with the ids it left unfetched; both lists are
 * kept as the references passed in.
 */
package billing;

import java.util.List;

/** A product-details query's answer: the details found and the ids the service didn't list. */
public final class ProductQueryResult {
    public final List details;
    public final List unfetched;

    public ProductQueryResult(List details, List unfetched) {
        this.details = details;
        this.unfetched = unfetched;
    }
}
