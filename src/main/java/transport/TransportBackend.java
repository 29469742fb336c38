/*
 * A single-method contract: send returns the response or throws any Exception.
 */
package transport;

import transportdata.TransportRequest;

/** Sends transport requests somewhere and returns the response. */
public interface TransportBackend {
    Object send(TransportRequest request) throws Exception;
}
