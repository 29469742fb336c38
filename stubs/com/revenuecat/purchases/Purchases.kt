// Stand-in for the purchases SDK (com.revenuecat.purchases) that ConfigPrefetchCoroutine calls: the members it
// calls only. Customer info is kept in memory per app user id and is unpaid (no entitlements).
package com.revenuecat.purchases

import java.util.concurrent.ConcurrentHashMap

class Purchases(val purchasesOrchestrator: PurchasesOrchestrator) {
    companion object {
        @JvmStatic
        lateinit var sharedInstance: Purchases
    }
}

class PurchasesOrchestrator(val allowSharingPlayStoreAccount: Boolean = false) {
    val state = PurchasesState()
    val customerInfoHelper = CustomerInfoHelper()
}

class PurchasesState(@Volatile var appInBackground: Boolean = false)

class CustomerInfo(val appUserId: String, val activeEntitlements: Set<String>)

class PurchasesError(val message: String)

class PurchasesException(val error: PurchasesError) : Exception(error.message)

enum class CacheFetchPolicy {
    CACHED_OR_FETCHED;

    companion object {
        fun default() = CACHED_OR_FETCHED
    }
}

class ReceiveCustomerInfoCallback(val onSuccess: (CustomerInfo) -> Unit, val onError: (PurchasesError) -> Unit)

fun receiveCustomerInfoCallback(onSuccess: (CustomerInfo) -> Unit, onError: (PurchasesError) -> Unit) =
    ReceiveCustomerInfoCallback(onSuccess, onError)

class CustomerInfoHelper {
    private val customers = ConcurrentHashMap<String, CustomerInfo>()

    /** Answers the user's customer info, unpaid for a user not seen before; a blank id is an error. */
    fun retrieveCustomerInfo(
        appUserId: String,
        fetchPolicy: CacheFetchPolicy,
        appInBackground: Boolean,
        allowSharingPlayStoreAccount: Boolean,
        isRetry: Boolean,
        callback: ReceiveCustomerInfoCallback,
    ) {
        if (appUserId.isBlank()) {
            callback.onError(PurchasesError("Invalid app user id: it is blank."))
            return
        }
        // fetchPolicy, appInBackground, allowSharingPlayStoreAccount and isRetry are ignored here;
        // the SDK's helper uses the policy to choose between its cache and a backend fetch.
        callback.onSuccess(customers.computeIfAbsent(appUserId) { CustomerInfo(it, emptySet()) })
    }
}
