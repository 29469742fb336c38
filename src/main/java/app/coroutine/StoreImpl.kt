/*
 * Keeps one text value in a file behind an in-memory state cache and a single-consumer update
 * queue. Reads go through readState, which returns the cached DataState or loads the file and
 * records a versioned state in the cache. Each update becomes an UpdateMessage that the write
 * actor handles one at a time, and the update completes its caller's deferred with the new value
 * or the error. When the scope's job completes, the cache turns closed and the queue is shut with
 * the same cause, so handleUpdate fails every later update.
 */
package app.coroutine

import androidx.lifecycle.RoleHandler
import app.frames.SuspendFrame
import app.functions.Transform2
import streams.ValueCollector
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * A data store of one text value (the stored user id) kept in [file]: read through an in-memory state,
 * written one update at a time by its write actor. It closes with [scope]. As a StateStore, its frame form of
 * updateData runs updateData, and data() streams [data].
 */
class StoreImpl(private val file: File, val scope: CoroutineScope) : StateStore {
    val cache = StateCache()
    val writeActor = WriteActor(scope, this)
    private val collectors = AtomicInteger()

    /** The stored value, then every later one. */
    val data: Flow<Any?> = flow { awaitStoredUserIdCase0(this@StoreImpl) }

    init {
        scope.coroutineContext[Job]?.invokeOnCompletion { cause ->
            val error = cause ?: CancellationException("The data store's scope has ended.")
            // A completion without a cause still closes the store, with a CancellationException as
            // the reason.
            cache.update(ClosedState(error))
            writeActor.queue.close(error)
        }
    }

    /** Replaces the value with what [transform] makes of it and answers the new value. */
    suspend fun updateData(transform: suspend (Any?) -> Any?): Any? = coroutineScope { invokeCase1(this@StoreImpl, transform) }

    override fun updateData(transform: Transform2, frame: SuspendFrame): Any? {
        // Each transform call gets a frame built from the suspended lambda's continuation, so the
        // Transform2 resumes that continuation when it is done.
        val update: suspend () -> Any? = {
            updateData { value -> suspendCoroutineUninterceptedOrReturn { caller -> transform.invoke(value, frameOf(caller)) } }
        }
        // Starts the update without dispatching, with frame as its continuation, so the result is
        // the new value or COROUTINE_SUSPENDED and frame is resumed later.
        return update.startCoroutineUninterceptedOrReturn(frame)
    }

    override fun data(): app.flow.ValueStream = object : streams.ValueStream {
        override suspend fun collect(collector: ValueCollector) = data.collect(collector)
    }

    private fun frameOf(caller: Continuation<Any?>) = object : SuspendFrame {
        override val context: CoroutineContext get() = caller.context

        override fun resumeWith(result: Result<Any?>) = caller.resumeWith(result)
    }

    fun incrementCollector() {
        collectors.incrementAndGet()
    }

    fun decrementCollector() {
        collectors.decrementAndGet()
    }

    /** The value in memory, or read from the file when there is none yet or [reread] is asked. */
    fun readState(reread: Boolean): StoreState {
        val current = cache.currentState()
        // Example: a DataState with reread false, or any ClosedState, returns without touching the
        // file, and UninitializedState or FailedState always reads the file.
        if (!reread && current is DataState || current is ClosedState) return current
        val next = try {
            // A missing file reads as null, and the version never drops below 0, so the first read
            // after UninitializedState (-1) gets version 0.
            DataState(if (file.exists()) file.readText() else null, maxOf(current.version, 0))
        } catch (e: IOException) {
            // An I/O error is cached as a FailedState rather than thrown.
            FailedState(e, maxOf(current.version, 0))
        }
        cache.update(next)
        return next
    }

    internal suspend fun handleUpdate(message: UpdateMessage) {
        message.ack.completeWith(runCatching {
            // Rereads the file when the caller saw a failed read, instead of trusting the cache.
            val state = readState(message.currentState is FailedState)
            if (state is FailedState) throw state.error
            if (state is ClosedState) throw state.error
            val current = (state as DataState).value
            // The transform runs in the caller's context, not the actor's.
            val next = withContext(message.context) { message.transform(current) }
            // An equal result writes nothing and keeps the version.
            if (next != current) {
                val tmp = File(file.path + ".tmp")
                // A null result deletes the file. Otherwise the text goes to a .tmp sibling first
                // and a single rename replaces the file, so it is not rewritten in place.
                if (next == null) file.delete() else {
                    tmp.writeText(next.toString())
                    if (!tmp.renameTo(file)) throw IOException("Could not replace $file")
                }
                // Example: a value at version 3 that the transform changes becomes version 4.
                cache.update(DataState(next, state.version + 1))
            }
            next
        })
    }
}

/** The store's current state, kept by RoleHandler kind 6 under its version rules, as a value and as a flow. */
class StateCache {
    private val state = RoleHandler(6)
    val flow = MutableStateFlow<StoreState>(UninitializedState.INSTANCE)

    fun currentState(): StoreState = state.currentState()

    /**
     * The flow receives whatever the handler holds after the offer, which need not be next.
     */
    fun update(next: StoreState) {
        state.offer(next)
        flow.value = state.currentState()
    }
}

/** Runs the queued updates one after another; [counter] (a RoleHandler counter) counts the pending ones. */
class WriteActor(val scope: CoroutineScope, private val store: StoreImpl) {
    val queue = Channel<UpdateMessage>(Channel.UNLIMITED)
    val counter = RoleHandler(0)

    suspend fun consumeQueue() {
        do {
            // Handles one message per turn and stops once the counter drops to 0, so with the
            // counter at 2 it handles two messages and returns.
            store.handleUpdate(queue.receive())
        } while ((counter.payload as AtomicInteger).decrementAndGet() != 0)
    }
}

/** One update: its transform, the answer to complete, the state it was asked on and the caller's context. */
class UpdateMessage(
    val transform: suspend (Any?) -> Any?,
    val ack: CompletableDeferred<Any?>,
    val currentState: StoreState,
    val context: CoroutineContext,
)
