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
    public final int kind2;

    public OrientedBitmapDecoder(ImageGenerator generator, int kind2) {
        super(9, generator);
        this.kind2 = kind2;
    }

    @Override
    public final Bitmap decodeImage(ByteBuffer buffer, ImageMeta meta) {
        int i = this.kind2;
        // For any nonzero kind2, the default result goes straight to BitmapSampling.b with the sample size.
        if (i != 0) {
            return BitmapSampling.b(super.decodeImage(buffer, meta), meta.sampleSize);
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

                Bitmap bmpTmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                // Rotation is applied only for a nonzero angle and a decoded bitmap. The rotated
                // copy replaces the unrotated bitmap, which is then recycled.
                if (meta.rotationDegrees != 0 && bmpTmp != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(meta.rotationDegrees);

                    Bitmap rotatedBitmap = Bitmap.createBitmap(bmpTmp, 0, 0, bmpTmp.getWidth(), bmpTmp.getHeight(), matrix, true);
                    bmpTmp.recycle();

                    bitmap = BitmapSampling.b(rotatedBitmap, meta.sampleSize);
                } else {
                    bitmap = BitmapSampling.b(bmpTmp, meta.sampleSize);
                }
            }
            return bitmap;
        }
    }
}
