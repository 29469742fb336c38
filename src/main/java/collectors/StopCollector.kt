/*
 * Flow collector that forwards values while the condition holds. The first value that fails is not
 * forwarded; it ends collection by throwing a StopSignal that carries this collector.
 */
package collectors

import flowops.ContinueCondition
import safety.StopSignal
import streams.ValueCollector

/** Passes values on while the condition holds; the first value failing it stops the upstream with a StopSignal. */
class StopCollector(
    private val condition: ContinueCondition,
    private val downstream: ValueCollector,
) : ValueCollector {
    override suspend fun emit(value: Any?) {
        if (!condition.test(value)) {
            throw StopSignal(this)
        }
        downstream.emit(value)
    }
}
