package app.imaging;

import a6.l_2;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import androidx.lifecycle.d0;

import io.flutter.embedding.engine.FlutterJNI;

import w3.a_2;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final d0 holder;

    public HeaderDecodedListener(d0 holder) {
        this.holder = holder;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        d0 holder = this.holder;
        ColorSpace.Named named = ColorSpace.Named.SRGB;
        // The colour space and allocator must be set in this callback, before decoding starts.
        decoder.setTargetColorSpace(a_2.e());
        ApiCompat.useSoftwareAllocator(decoder);
        l_2 generator = (l_2) holder.b;
        // The header size is reported only when a generator is attached.
        if (generator != null) {
            Size size = info.getSize();
            FlutterJNI.b(generator.a, size.getWidth(), size.getHeight());
        }

    }
}
