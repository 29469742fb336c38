package app.imaging;

import a6.ImageGenerator;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import androidx.lifecycle.RoleHandler;

import io.flutter.embedding.engine.FlutterJNI;

import w3.ColorSpaces;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final RoleHandler holder;

    public HeaderDecodedListener(RoleHandler holder) {
        this.holder = holder;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        RoleHandler holder = this.holder;
        ColorSpace.Named named = ColorSpace.Named.SRGB;
        // The colour space and allocator must be set in this callback, before decoding starts.
        decoder.setTargetColorSpace(ColorSpaces.e());
        ApiCompat.useSoftwareAllocator(decoder);
        ImageGenerator generator = (ImageGenerator) holder.payload;
        // The header size is reported only when a generator is attached.
        if (generator != null) {
            Size size = info.getSize();
            FlutterJNI.b(generator.a, size.getWidth(), size.getHeight());
        }

    }
}
