/*
 * Holds one engine image handle, fixed once the object is constructed.
 */
package a6;

/** An engine image generator: handle is the engine's handle of the image being decoded. */
public final class ImageGenerator {
    public final long handle;

    public ImageGenerator(long handle) {
        this.handle = handle;
    }
}
