/*
 * Runs a prefetch step chosen by variant number. Variant 0 delegates to a ConfigWatcher. Variant 1
 * loads customer info for an app user id through the shared Purchases instance. Other variants
 * refresh two content cache entries in order. The no-argument constructor selects variant 1 and
 * leaves target null.
 */
package app.remoteconfig

import app.content.ContentCache
import com.revenuecat.purchases.CacheFetchPolicy
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesException
import com.revenuecat.purchases.receiveCustomerInfoCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

public class ConfigPrefetchCoroutine(
    private val target: Any?,
    private val variantNumber: Int
) {
    public constructor() : this(null, 1)

    // Variant 1 receives the app user id as its input; the other variants ignore it.
    public suspend operator fun invoke(input: Any?): Any? {
        return when (variantNumber) {
            0 -> (target as ConfigWatcher).watch()
            1 -> {
                val appUserId: String = input as String
                val orchestrator = Purchases.sharedInstance.purchasesOrchestrator
                // Bridges the callback API to suspension: success resumes with the customer info,
                // and an error resumes by throwing PurchasesException.
                suspendCancellableCoroutine { continuation ->
                    val fetchPolicy = CacheFetchPolicy.default()
                    orchestrator.customerInfoHelper.retrieveCustomerInfo(
                        appUserId,
                        fetchPolicy,
                        orchestrator.state.appInBackground,
                        orchestrator.allowSharingPlayStoreAccount,
                        false,
                        receiveCustomerInfoCallback(
                            { continuation.resume(it) },
                            { continuation.resumeWithException(PurchasesException(it)) }
                        )
                    )
                }
            }
            else -> {
                val cache = target as ContentCache
                // Refreshes ui_config before workflows, each with its own loader; the result is
                // Unit whatever refresh returns.
                cache.refresh("ui_config") { cache.loadUiConfig() }
                cache.refresh("workflows") { cache.loadWorkflows() }
                Unit
            }
        }
    }
}
