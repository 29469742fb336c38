/*
 * Pairs a backend name with its payload. The constructor stores both without checks, so either may
 * be null.
 */
package transportdata;

/** A payload to send through the transport backend registered under backendName. */
public final class TransportRequest {
    public final String backendName;
    public final Object payload;

    public TransportRequest(String backendName, Object payload) {
        this.backendName = backendName;
        this.payload = payload;
    }
}
