/*
 * Appends to the caller's builder itself; args {a, b, c}, count 2, format "%s%s" and prefix x give
 * xab.
 */
package app.core;

import java.util.Arrays;

public final class FormatHelpers {
    private FormatHelpers() {
    }

    /** Appends the format filled with the first count arguments to the prefix. */
    public static String appendFormatted(Object[] args, int count, String format, StringBuilder prefix) {
        return prefix.append(String.format(format, Arrays.copyOf(args, count))).toString();
    }
}
