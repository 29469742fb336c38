/*
 * A suspend predicate that a take-while flow applies to upstream values.
 */
package flowops

/** Decides whether a take-while flow passes a value on (true) or stops (false). */
fun interface ContinueCondition {
    suspend fun test(value: Any?): Boolean
}
