/*
 * A suspend callback handed the downstream collector and the completion cause when a flow
 * finishes.
 */
package flowops

import streams.ValueCollector

/** Runs when a flow ends: cause is null after normal completion, else the upstream failure. */
fun interface CompletionAction {
    suspend fun run(collector: ValueCollector, cause: Throwable?)
}
