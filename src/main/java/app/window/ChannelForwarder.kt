/*
 * Bridges a Consumer callback into a coroutine channel; trySend never suspends, so a value refused
 * by a full or closed channel is dropped.
 */
package app.window

import kotlinx.coroutines.channels.SendChannel
import java.util.function.Consumer

/** A listener that hands what it receives on; kind 0 sends it into a channel. */
class ChannelForwarder(private val kind: Int, private val target: Any) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        (target as SendChannel<Any?>).trySend(value)
    }
}
