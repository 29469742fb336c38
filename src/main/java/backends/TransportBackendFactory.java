/*
 * A transport backend that can also wrap a request's callback before the request is sent.
 */
package backends;

import transport.TransportBackend;
import transportdata.TransportCallback;

/** A backend that decorates the callbacks of the requests sent through it. */
public interface TransportBackendFactory extends TransportBackend {
    TransportCallback decorate(TransportCallback callback);
}
