/*
 * Validates the app user id and saves it through the store's updateData.
 */
package app.identity

import app.core.PurchaseFailureException
import app.coroutine.StoreImpl
import java.io.IOException

/** The app user id, kept in the user id data store. */
class IdentityManager(private val store: StoreImpl) {
    /** Makes [appUserId] the current user id; a blank id or a failed write fails with PurchaseFailureException. */
    suspend fun alias(appUserId: String) {
        // Empty or whitespace-only ids such as "  " are rejected before the store is touched.
        if (appUserId.isBlank()) {
            throw PurchaseFailureException(PurchaseFailureException.Error("Invalid app user id.", "The id is blank."))
        }
        try {
            // The transform ignores the old value, and only IOExceptions are rewrapped, so other
            // failures propagate.
            store.updateData { appUserId }
        } catch (e: IOException) {
            throw PurchaseFailureException(PurchaseFailureException.Error("Could not store the app user id.", e.message))
        }
    }
}
