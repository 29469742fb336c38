/*
 * Non-instantiable holder of static colour-space lookups.
 */
package w3;

import android.graphics.ColorSpace;

/** Colour spaces for decoding. */
public final class ColorSpaces {
    private ColorSpaces() {
    }

    /** The sRGB colour space that decoded images are converted to. */
    public static ColorSpace srgb() {
        // ColorSpace.get needs API level 26 or later and returns the platform's shared sRGB
        // instance.
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }
}
