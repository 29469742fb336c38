/*
 * Provides one process-wide SupervisorJob instance, exposed to Java as a static field.
 */
package app.coroutines

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** The parent job of the library's scopes; a failed child does not cancel the others. */
class RootJob {
    companion object {
        @JvmField
        val INSTANCE: Job = SupervisorJob()
    }
}
