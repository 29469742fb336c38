/*
 * Holds separate suspend bodies that run different pieces of work. One reads a store's start state
 * and then follows its cache flow. One queues an update for a write actor and waits for its
 * acknowledgement. Several fan loads out with async and awaitAll: invokeCase3 over invokeCase2,
 * invokeCase8 over invokeCase7, and invokeCase5 waits through invokeCase4 until the committed
 * config stops changing. The rest bridge layout callbacks into a channel, alias a stored user id
 * before calling finish, and build a share intent off the caller's context.
 */
package app.coroutine

import android.app.Activity
import app.blockstore.BlockstoreEntry
import app.call.PendingShare
import app.concurrent.DirectExecutor
import app.core.LogLevel
import app.core.PurchaseFailureException
import app.layout.LayoutBackend
import app.lookup.ItemRepository
import app.prefetch.CacheWarmer
import app.core.LogSettings
import app.core.PurchasesLogs
import app.remoteconfig.BlobStore
import app.remoteconfig.ConfigTopic
import app.remoteconfig.ConfigRepository
import app.remoteconfig.RuleEntry
import app.remoteconfig.RulesConfig
import app.share.ShareHandler
import app.window.ChannelForwarder
import app.window.LayoutTracker
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the start state on the store's own context. Values equal to it are dropped from the cache
 * flow so it is not emitted twice. takeWhile comes before map, so a ClosedState never reaches it; a
 * later read failure is thrown with its own error. The collector count rises on start and falls on
 * any completion, including cancellation.
 */
internal suspend fun FlowCollector<Any?>.awaitStoredUserIdCase0(store: StoreImpl) {
    val startState = withContext(store.scope.coroutineContext) { store.readState(false) }
    // A ClosedState returns without emitting anything. Any state type not listed falls through to
    // following the cache with no first emission.
    when (startState) {
        is DataState -> emit(startState.value)
        is UninitializedState -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
        is FailedState -> throw startState.error
        is ClosedState -> return
        else -> {}
    }
    // Follow later cache states until the store reaches its final state
    emitAll(
        store.cache.flow
            .onStart { store.incrementCollector() }
            .takeWhile { it !is ClosedState }
            .dropWhile { it == startState }
            .map {
                // dropWhile removes only a leading run equal to startState. Once a different state
                // passes, later states equal to startState are mapped and emitted again.
                when (it) {
                    is DataState -> it.value
                    is FailedState -> throw it.error
                    else -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                }
            }
            .onCompletion { store.decrementCollector() }
    )
}

/**
 * Queues an update carrying the transform, the ack, a snapshot of the current cache state and the
 * caller's context, then suspends until the consumer completes the ack.
 */
internal suspend fun CoroutineScope.invokeCase1(store: StoreImpl, transform: suspend (Any?) -> Any?): Any? {
    val ack = CompletableDeferred<Any?>()
    val currentState = store.cache.currentState()
    val update = UpdateMessage(transform, ack, currentState, coroutineContext)
    val actor = store.writeActor
    // trySend does not suspend. A closed queue rethrows its close cause, or a
    // ClosedSendChannelException if it was closed normally.
    val result = actor.queue.trySend(update)
    if (result.isClosed) {
        throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
    }
    // A send that is neither closed nor successful, such as one refused by a full buffer, fails
    // here with IllegalStateException.
    check(result.isSuccess)
    // Only the first pending message starts the consumer
    if ((actor.counter.payload as AtomicInteger).getAndIncrement() == 0) {
        actor.scope.launch { actor.consumeQueue() }
    }
    // await returns the value the consumer completes the ack with, or rethrows the exception it is
    // completed with.
    return ack.await()
}

/**
 * Loads the checkpoint rules blob for one key on the blob store's io dispatcher. It returns the
 * key with the result so that results gathered in parallel stay matched to their keys.
 */
internal suspend fun invokeCase2(key: String, cache: CacheWarmer): Pair<String, Any?> {
    val blobStore = cache.blobStore
    val rules = withContext(blobStore.ioDispatcher) {
        blobStore.loadBlob(ConfigTopic.CheckpointRules, key) { key }
    }
    return Pair(key, rules)
}

/**
 * Starts one child per key. The results follow the set's iteration order, and an empty set gives
 * an empty list.
 */
internal suspend fun CoroutineScope.invokeCase3(keys: Set<String>, cache: CacheWarmer): List<Pair<String, Any?>> {
    val list = ArrayList<Deferred<Pair<String, Any?>>>(keys.size)
    for (key in keys) {
        list.add(async { invokeCase2(key, cache) })
    }
    return list.awaitAll()
}

internal suspend fun CoroutineScope.invokeCase4(keys: ArrayList<String>, blobStore: BlobStore): Boolean {
    val list = ArrayList<Deferred<Any?>>(keys.size)
    for (key in keys) {
        list.add(async { blobStore.awaitBlob(key) })
    }
    val results = list.awaitAll()
    // Each result is cast to Boolean. The whole result is true only if every awaited blob reports
    // true, and an empty key list gives true.
    return results.all { it as Boolean }
}

internal suspend fun invokeCase5(repository: ConfigRepository, topic: ConfigTopic): RulesConfig? {
    var current: RulesConfig? = repository.committedConfig(topic)
    // Wait for the enabled entries' blobs, then re-check that the committed config did not change meanwhile
    while (current != null) {
        // Only enabled entries are considered, and among those, entries whose name is null are
        // skipped when blob names are gathered.
        val enabledEntries = ArrayList<Any?>()
        for (entry in current.entries.values) {
            if (entry.enabled) {
                enabledEntries.add(entry)
            }
        }
        val blobNames = ArrayList<String>()
        for (item in enabledEntries) {
            val name = (item as RuleEntry).name
            if (name != null) {
                blobNames.add(name)
            }
        }
        if (blobNames.isNotEmpty()) {
            // The message is built and logged only when the configured level is VERBOSE or finer.
            if (LogSettings.level.compareTo(LogLevel.VERBOSE) <= 0) {
                PurchasesLogs.handler.verbose(
                    "[Purchases] - " + LogLevel.VERBOSE.name,
                    "Awaiting ${blobNames.size} prefetch blob(s) for topic '${topic.topicName()}'."
                )
            }
            // The Boolean from invokeCase4 is discarded. This step only waits until every named
            // blob has been awaited.
            coroutineScope { invokeCase4(blobNames, repository.blobStore) }
        }
        val latest = repository.committedConfig(topic)
        // If the config is unchanged, the wait covered it. Otherwise the loop repeats for the
        // newer config. For example, committed A, waiting, then B committed leads to waiting on
        // B's blobs. A null latest ends the loop and returns null.
        if (latest == current) {
            break
        }
        if (LogSettings.level.compareTo(LogLevel.VERBOSE) <= 0) {
            PurchasesLogs.handler.verbose(
                "[Purchases] - " + LogLevel.VERBOSE.name,
                "Committed '${topic.topicName()}' changed during prefetch wait; re-awaiting."
            )
        }
        current = latest
    }
    return current
}

internal suspend fun invokeCase6(repository: ConfigRepository, topic: ConfigTopic, key: String): Any? {
    return repository.awaitEntry(topic, key)
}

internal suspend fun invokeCase7(key: String, repository: ItemRepository): Pair<String, Any?> {
    return Pair(key, repository.load(key))
}

internal suspend fun CoroutineScope.invokeCase8(keys: ArrayList<String>, repository: ItemRepository): List<Pair<String, Any?>> {
    // distinct keeps first-occurrence order, so ["a", "b", "a"] loads a and b once and returns two
    // pairs.
    val distinctKeys = keys.distinct()
    val list = ArrayList<Deferred<Pair<String, Any?>>>(distinctKeys.size)
    for (key in distinctKeys) {
        list.add(async { invokeCase7(key, repository) })
    }
    return list.awaitAll()
}

@OptIn(InternalCoroutinesApi::class)
internal suspend fun CoroutineScope.invokeCase9(collector: FlowCollector<Any?>, flow: ChannelFlow<Any?>): Any? {
    // produceImpl starts a producer in this scope, and emitAll drains its channel into the
    // collector until the channel closes.
    collector.emitAll(flow.produceImpl(this))
    return Unit
}

internal suspend fun ProducerScope<Any?>.invokeCase10(tracker: LayoutTracker, activity: Activity): Any? {
    // The forwarder sends each layout callback into this producer's channel.
    val listener = ChannelForwarder(0, this)
    (tracker.backend as LayoutBackend).register(activity, DirectExecutor(), listener)
    // awaitClose suspends until the channel is closed or the producer is cancelled, then
    // unregisters the same listener instance.
    awaitClose { (tracker.backend as LayoutBackend).unregister(listener) }
    return Unit
}

internal suspend fun invokeCase11(helper: StoreHelper, userId: String, onComplete: () -> Unit): Any? {
    val data: Map<*, *>
    try {
        data = helper.retrieveBlockstoreData()
    } catch (e: Exception) {
        PurchasesLogs.handler.error(
            "Failed to retrieve Block store data. Will not recover userId. Error: " + e.message, e
        )
        helper.finish(onComplete)
        return Unit
    }
    val entry = data["com.revenuecat.purchases.app_user_id"] as BlockstoreEntry?
    val bytes = entry?.bytes
    // A missing entry or null bytes leaves storedUserId null, so no aliasing happens.
    val storedUserId = if (bytes != null) String(bytes, Charsets.UTF_8) else null
    // Aliasing runs only when a stored id exists and differs from the current one. Equal ids skip
    // straight to finish.
    if (storedUserId != null && storedUserId != userId) {
        try {
            if (LogSettings.level.compareTo(LogLevel.DEBUG) <= 0) {
                PurchasesLogs.handler.debug(
                    "[Purchases] - " + LogLevel.DEBUG.name,
                    "Aliasing Blockstore user ID: $storedUserId with current UserID"
                )
            }
            helper.identityManager.alias(storedUserId)
        } catch (e: PurchaseFailureException) {
            PurchasesLogs.handler.error(
                "Failed to alias Block store user ID: " + e.message +
                    ". Underlying error: " + e.error.underlyingErrorMessage +
                    ". Any purchases on previous anonymous user will not be recovered.",
                e
            )
        }
    }
    helper.finish(onComplete)
    return Unit
}

internal suspend fun invokeDefault(handler: ShareHandler, call: PendingShare, args: Map<*, *>): Any? {
    val result = call.result
    val session = call.session
    try {
        // The intent is built on the handler's dispatcher, and the chooser is started back on the
        // caller's context.
        val intent = withContext(handler.dispatcher) { handler.buildIntent(args) }
        handler.startChooser(intent)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // On failure the session is marked done and its callback is cleared before the error is
        // reported.
        val state = session.state
        state.done.set(true)
        state.callback = null
        result.error("Share failed", e.message, e)
    }
    return Unit
}
