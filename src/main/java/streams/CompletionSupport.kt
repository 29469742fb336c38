/*
 * Object with one static helper that the completion flow calls.
 */
package streams

import flowops.CompletionAction

/** Runs completion actions on behalf of the completion flow. */
object CompletionSupport {
    /** Runs the action with the cause; an action that throws something else carries the cause as suppressed. */
    @JvmStatic
    suspend fun invokeSafely(collector: ValueCollector, action: CompletionAction, cause: Throwable?) {
        try {
            action.run(collector, cause)
        } catch (e: Throwable) {
            // Self-suppression is skipped because addSuppressed rejects it. For example, if the
            // cause is an IOException and the action throws IllegalStateException, the latter is
            // rethrown with the IOException suppressed.
            if (cause != null && cause !== e) {
                e.addSuppressed(cause)
            }
            throw e
        }
    }
}
