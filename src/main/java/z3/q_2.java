package z3;

/** How long a request waits before it is sent. */
public enum q_2 {
    NONE(0L);

    public final long a;

    q_2(long millis) {
        this.a = millis;
    }
}
