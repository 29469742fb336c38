/*
 * One callback receives both outcomes through its two parameters.
 */
package transportdata;

/** Told a sent request's response, or the error that stopped it. */
public interface TransportCallback {
    void onResult(Object response, Exception error);
}
