package a6;

/** An engine image generator: a is the engine's handle of the image being decoded. */
public final class ImageGenerator {
    public final long a;

    public ImageGenerator(long a) {
        this.a = a;
    }
}
