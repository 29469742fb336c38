/*
 * Running-fold collector: each value is combined with the previous result in the holder, and the
 * new result is stored and emitted. With a summing step and a holder at 0, the values 2 and 3 emit
 * 2, then 5.
 */
package collectors

import flowops.TransformStep
import refs.ObjectHolder
import streams.ValueCollector

/** Emits, for each upstream value, the step's result from the last result (kept in the holder) and that value. */
class TransformCollector(
    private val holder: ObjectHolder,
    private val downstream: ValueCollector,
    private val step: TransformStep,
) : ValueCollector {
    override suspend fun emit(value: Any?) {
        holder.value = step.apply(holder.value, value)
        downstream.emit(holder.value)
    }
}
