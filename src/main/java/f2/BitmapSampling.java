/*
 * Shrinks bitmaps by an integer sampling factor through the platform's scaled-bitmap copy, and
 * never below one pixel per side.
 */
package f2;

import android.graphics.Bitmap;

/** Bitmap sampling. */
public final class BitmapSampling {
    private BitmapSampling() {
    }

    /**
     * Scales the bitmap down by sampleSize in each dimension (at least 1 pixel); a sample size of
     * 1 or less, or a null bitmap, is returned as is.
     */
    public static Bitmap downsample(Bitmap bitmap, int sampleSize) {
        if (bitmap == null || sampleSize <= 1) {
            return bitmap;
        }
        // Integer division floors, so a 1001×3 bitmap at sampleSize 4 becomes 250×1: the height's
        // 0 is raised to 1. The true flag asks for filtered scaling.
        int width = Math.max(1, bitmap.getWidth() / sampleSize);
        int height = Math.max(1, bitmap.getHeight() / sampleSize);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
