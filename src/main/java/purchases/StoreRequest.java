/*
 * details starts null and is set by a kind-0 QueryCallback.
 */
package purchases;

import java.util.List;

/** A store request waiting for product details: details holds those found, once the query answered. */
public final class StoreRequest {
    public List details;
}
