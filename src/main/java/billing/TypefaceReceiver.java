/*
 * Callback for a font load: onTypeface gets the result, and failures reach onTypefaceFailed, which
 * does nothing unless overridden.
 */
package billing;

import android.graphics.Typeface;

/** Receives a loaded typeface. */
public interface TypefaceReceiver {
    void onTypeface(Typeface typeface);

    /** A failed font request's reason; receivers that don't track failures ignore it. */
    default void onTypefaceFailed(int reason) {
    }
}
