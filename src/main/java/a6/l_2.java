package a6;

/** An engine image generator: a is the engine's handle of the image being decoded. */
public final class l_2 {
    public final long a;

    public l_2(long a) {
        this.a = a;
    }
}
