/*
 * Runnable that sends one transport request. run looks up the backend by the request's backend
 * name in the manager's registry and sends the request through it. It reports to the callback
 * exactly once: with the response and no error, or with null and the exception.
 */
package dispatch;

import scheduling.TransportManager;

import transport.TransportBackend;

import transportdata.TransportCallback;
import transportdata.TransportRequest;

/** Kind 1: sends the request through its registered backend and tells the callback the outcome. */
public final class EventDispatchTask implements Runnable {
    public final TransportManager manager;
    public final TransportRequest request;
    public final TransportCallback callback;
    public final int kind;

    public EventDispatchTask(TransportManager manager, TransportRequest request, TransportCallback callback, int kind) {
        this.manager = manager;
        this.request = request;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        TransportBackend backend = manager.registry.lookup(request.backendName);
        Object response;
        // Only Exception is caught; the failure is logged as a warning, and the return skips the
        // success call.
        try {
            response = backend.send(request);
        } catch (Exception e) {
            TransportManager.LOGGER.warning("Sending to '" + request.backendName + "' failed: " + e.getMessage());
            callback.onResult(null, e);
            return;
        }
        callback.onResult(response, null);
    }
}
