/*
 * startsWith takes the prefix as its first argument; an empty prefix matches every array, and a
 * prefix longer than the array never matches.
 */
package app.common;

/** Byte array helpers. */
public final class ByteArrays {
    private ByteArrays() {
    }

    /** Whether array begins with prefix. */
    public static boolean startsWith(byte[] prefix, byte[] array) {
        if (array.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (array[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
