/*
 * Holds the Android context that the paywall font cache works against.
 */
package fonts;

import android.content.Context;

/** The paywall font cache of an app. */
public final class FontCache {
    public final Context context;

    public FontCache(Context context) {
        this.context = context;
    }
}
