/*
 * Rethrows the upstream error from every emit, so a completion action cannot emit after a failure.
 */
package streams

/** Given to a completion action after its upstream failed: emitting rethrows that failure. */
class FailingCollector(@JvmField val error: Throwable) : ValueCollector {
    override suspend fun emit(value: Any?) {
        throw error
    }
}
