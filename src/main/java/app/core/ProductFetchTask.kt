package app.core

import app.coroutine.SuspendTask
import app.fetch.FetchTrigger
import app.request.ProductRequest

/**
 * Starts a MANUAL fetch via performFetch, passing the request alone and wrapped in SuspendTask.
 */
suspend fun ProductsClient.fetchProducts(
    cacheKey: String,
    request: ProductRequest,
) = performFetch(
    cacheKey,
    request,
    FetchTrigger.MANUAL,
    SuspendTask(request),
)
