/*
 * Bridges the window extensions' layout callbacks to caller listeners. register wraps each
 * listener in a forwarding consumer that submits every WindowLayoutInfo to the caller's executor,
 * and stores that wrapper under the caller's listener. unregister must find the wrapper by that
 * same listener object, because the component has to be handed back the exact consumer it was
 * given.
 */
package app.layout

import android.app.Activity
import androidx.window.extensions.WindowExtensionsProvider
import androidx.window.extensions.layout.WindowLayoutComponent
import androidx.window.extensions.layout.WindowLayoutInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.function.Consumer

/** Window layout updates from the device's window extensions (by default the provider's), delivered on the listener's executor. */
class LayoutBackend(
    private val component: WindowLayoutComponent = WindowExtensionsProvider.getWindowExtensions().windowLayoutComponent,
) {
    private val registered = ConcurrentHashMap<Consumer<Any?>, Consumer<WindowLayoutInfo>>()

    fun register(activity: Activity, executor: Executor, listener: Consumer<Any?>) {
        val forward = Consumer<WindowLayoutInfo> { info -> executor.execute { listener.accept(info) } }
        // Registering the same listener twice overwrites the stored wrapper, so only the newest
        // wrapper can be removed later.
        registered[listener] = forward
        component.addWindowLayoutInfoListener(activity, forward)
    }

    fun unregister(listener: Consumer<Any?>) {
        // For an unknown listener, remove yields null and the component is not called.
        registered.remove(listener)?.let { component.removeWindowLayoutInfoListener(it) }
    }
}
