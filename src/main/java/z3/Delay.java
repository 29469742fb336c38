/*
 * NONE, with 0 ms, is the only constant, so dispatch always takes the execute path.
 */
package z3;

/** How long a request waits before it is sent. */
public enum Delay {
    NONE(0L);

    public final long millis;

    Delay(long millis) {
        this.millis = millis;
    }
}
