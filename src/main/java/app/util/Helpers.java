/*
 * Static helpers for joining two byte arrays, closing a resource without losing an earlier
 * failure, and laying a content update's changes over defaults.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.core.ContentUpdate;

/** Small shared helpers. */
public final class Helpers {
    private Helpers() {
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // Example: 3 bytes followed by 2 bytes gives a 5-byte array with the first array's bytes
        // first.
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    /** Closes after a failure: a failure while closing is added to the cause instead of replacing it. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        // With no earlier failure, a failing close is thrown as is.
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    /** The update as one map: the defaults, overridden by the update's changes. */
    public static Map adapt(ContentUpdate update, Map defaults) {
        // Copies defaults, so the caller's map is left unchanged; keys already present keep their
        // position, and new keys follow in order.
        Map values = new LinkedHashMap(defaults);
        values.putAll(update.changes);
        return values;
    }
}
