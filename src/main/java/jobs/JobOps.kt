/*
 * Static wrappers, callable from Java, for launching coroutines and checking cancellation.
 * launchIn uses the scope's own context and the default start, and returns the job.
 */
package jobs

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/** Starts and checks jobs for the handle's flows and channel calls. */
object JobOps {
    /** Starts the block as a new job of the scope. */
    @JvmStatic
    fun launchIn(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /** Throws the cancellation when the context's job is no longer active. */
    @JvmStatic
    fun ensureActive(context: CoroutineContext) {
        // Throws CancellationException when the context's job is cancelled or done. A context with
        // no job passes without effect.
        context.ensureActive()
    }
}
