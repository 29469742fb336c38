/*
 * Continues a store request once its details query answers, in one of two modes chosen by
 * constructor overload. Whether the query or the handle comes first sets kind and decides whether
 * handler or fallbackHandler is kept as the single handler.
 */
package purchases;

import java.util.List;

import app.keyset.KeysetHandle;
import billing.ProductQuery;
import billing.ValueConsumer;

/**
 * Continues a store request after its product-details query. Built with the query first (kind 0) it takes
 * the details found, stores them in the request and hands it to the handler; built with the handle first
 * (kind 1) it takes the failure and hands the request, without details, to the fallback handler.
 */
public final class QueryCallback implements ValueConsumer {
    public final int kind;
    public final StoreRequest request;
    public final ValueConsumer handler;

    public QueryCallback(ProductQuery query, KeysetHandle handle, boolean flag, String text, StoreRequest request,
            boolean extraFlag, ValueConsumer handler, ValueConsumer fallbackHandler) {
        this.kind = 0;
        this.request = request;
        this.handler = handler;
    }

    public QueryCallback(KeysetHandle handle, ProductQuery query, boolean flag, String text, StoreRequest request,
            boolean extraFlag, ValueConsumer handler, ValueConsumer fallbackHandler) {
        this.kind = 1;
        this.request = request;
        this.handler = fallbackHandler;
    }

    @Override
    public void accept(Object value) {
        // Only the kind-0 path reads value, as the list of details found. In kind 1 the failure
        // value is ignored and request keeps whatever details it had.
        if (kind == 0) {
            request.details = (List) value;
        }
        // Both paths hand over the same request object, so a kind-0 handler sees the details just
        // stored.
        handler.accept(request);
    }
}
