/*
 * A suspend callback handed the downstream collector before the upstream starts.
 */
package flowops

import streams.ValueCollector

/** Runs before the upstream is collected; what it emits comes first. */
fun interface StartAction {
    suspend fun run(collector: ValueCollector)
}
