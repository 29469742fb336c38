package app.imaging;

import a6.ImageGenerator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.lifecycle.RoleHandler;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import f2.BitmapSampling;

public final class OrientedBitmapDecoder extends RoleHandler {
    public final int variant;

    public OrientedBitmapDecoder(ImageGenerator generator, int variant) {
        super(9, generator);
        this.variant = variant;
    }

    @Override
    public final Bitmap decodeImage(ByteBuffer buffer, ImageMeta meta) {
        // For any nonzero variant, the default result goes straight to BitmapSampling.downsample with the sample size.
        if (this.variant != 0) {
            return BitmapSampling.downsample(super.decodeImage(buffer, meta), meta.sampleSize);
        } else {
            Bitmap bitmap = super.decodeImage(buffer, meta);
            // Fall back to BitmapFactory when the default decoding yields nothing.
            if (bitmap == null) {
                // Reading the bytes advances the buffer's position. The rewind that follows resets
                // it to zero for later readers.
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                ((Buffer) buffer).rewind();

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // ARGB_8888 is requested so the fallback decode keeps full colour and alpha.
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                // Rotation is applied only for a nonzero angle and a decoded bitmap. The rotated
                // copy replaces the unrotated bitmap, which is then recycled.
                if (meta.rotationDegrees != 0 && decoded != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(meta.rotationDegrees);

                    Bitmap rotatedBitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                    decoded.recycle();

                    bitmap = BitmapSampling.downsample(rotatedBitmap, meta.sampleSize);
                } else {
                    bitmap = BitmapSampling.downsample(decoded, meta.sampleSize);
                }
            }
            return bitmap;
        }
    }
}
