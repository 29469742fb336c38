package app.imaging;

/**
 * This holds image properties. A nonzero rotationDegrees triggers rotation, and sampleSize goes to
 * BitmapSampling.downsample.
 */
public final class ImageMeta {
    public int width;
    public int height;
    public int rotationDegrees;
    public String mimeType;
    public int sampleSize;
    public int density;
    public int frameCount;
}
