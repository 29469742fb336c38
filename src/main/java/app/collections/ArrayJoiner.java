/*
 * Formats each byte with a ByteFormatter and joins the results, putting the separator only between
 * elements.
 */
package app.collections;

import app.hashing.ByteFormatter;

/** Joins array elements into one string. */
public final class ArrayJoiner {
    private ArrayJoiner() {
    }

    /** Each byte formatted and joined with the separator; defaultedOptions marks the unset options (no prefix, postfix or limit). */
    public static String joinToString(byte[] array, CharSequence separator, ByteFormatter transform, int defaultedOptions) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // Skipping index 0 puts no separator in front; {1, 2} with ", " gives two formatted
            // bytes around one separator, and an empty array gives "".
            if (i > 0) {
                out.append(separator);
            }
            out.append(transform.format(array[i]));
        }
        return out.toString();
    }
}
