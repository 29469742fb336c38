/*
 * Packages the share call as a suspend block over a coroutine scope. Invoking it ignores the scope
 * and passes the stored handler, pending result and argument map to invokeDefault.
 */
package flowops

import app.call.PendingShare
import app.coroutine.invokeDefault
import app.share.ShareHandler
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The share call's job (kind 12): opens the share sheet for the call's arguments (invokeDefault). */
class ShareJob(
    private val launcher: ShareHandler,
    private val completion: PendingShare,
    private val arguments: Map<*, *>,
    continuation: Continuation<*>?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        invokeDefault(launcher, completion, arguments)
    }
}
