/*
 * Sets up each ImageDecoder once its header has been read. Output is converted to sRGB and pixels
 * go to CPU-readable software memory. The image width and height are passed to FlutterJNI.b
 * together with the generator's handle.
 */
package app.imaging;

import a6.ImageGenerator;

import android.graphics.ImageDecoder;
import android.util.Size;

import androidx.lifecycle.RoleHandler;

import io.flutter.embedding.engine.FlutterJNI;

import w3.ColorSpaces;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final RoleHandler imageDecoder;

    public HeaderDecodedListener(RoleHandler imageDecoder) {
        this.imageDecoder = imageDecoder;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setTargetColorSpace(ColorSpaces.srgb());
        ApiCompat.useSoftwareAllocator(decoder);
        ImageGenerator generator = (ImageGenerator) this.imageDecoder.payload;
        // When the handler holds no ImageGenerator payload, no size is reported.
        if (generator != null) {
            Size size = info.getSize();
            FlutterJNI.b(generator.handle, size.getWidth(), size.getHeight());
        }

    }
}
