/*
 * Checks that two overlapping fetchProducts calls for the same key, 'subs', share one run of the
 * request. Both callers get the same result, and the request body runs only once.
 */
package app.core;

import static app.remoteconfig.ConfigServer.await;
import static org.junit.Assert.assertEquals;

import app.request.ProductRequest;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.*;
import org.junit.Test;

public class ProductFetchTaskTest {
    @Test
    public void concurrentFetchesUnderOneKeyShareOneRun() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // The request suspends on this deferred until the second coroutine completes it, which
        // keeps the first fetch in flight.
        CompletableDeferred<Object> products = CompletableDeferredKt.CompletableDeferred(null);
        ProductRequest request = c -> {
            runs.incrementAndGet();
            return products.await(c);
        };
        ProductsClient client = new ProductsClient();
        Object results = await((scope, c) -> {
            Deferred<Object> first = BuildersKt.async(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (s, c2) -> ProductFetchTaskKt.fetchProducts(client, "subs", request, c2));
            Deferred<Object> second = BuildersKt.async(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c2) -> {
                // The second fetch uses the same key, so instead of running the request again it
                // should join the run already started.
                products.complete(List.of("product-1"));
                return ProductFetchTaskKt.fetchProducts(client, "subs", request, c2);
            });
            return AwaitKt.awaitAll(List.of(first, second), c);
        });
        assertEquals(List.of(List.of("product-1"), List.of("product-1")), results);
        // One run in total shows the two fetches were merged rather than run twice.
        assertEquals(1, runs.get());
    }
}
