package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** The dispatchers that the library's work runs on. */
typealias TaskDispatcher = CoroutineDispatcher

object CoroutineBuilders {
    suspend fun withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> Any?): Any? =
        kotlinx.coroutines.withContext(context, block)

    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

object DispatcherRegistry {
    val default: TaskDispatcher = Dispatchers.Default
}

/** The parent job of the library's scopes; a failed child does not cancel the others. */
class RootJob {
    companion object {
        @JvmField
        val INSTANCE: Job = SupervisorJob()
    }
}
