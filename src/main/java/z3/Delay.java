package z3;

/** How long a request waits before it is sent. */
public enum Delay {
    NONE(0L);

    public final long a;

    Delay(long millis) {
        this.a = millis;
    }
}
