/*
 * A suspend accumulator step that combines the previous result with a new value.
 */
package flowops

/** Computes the next emitted value from the previous one (null at first) and the upstream value. */
fun interface TransformStep {
    suspend fun apply(previous: Any?, value: Any?): Any?
}
