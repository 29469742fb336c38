/*
 * Presizing helper: a Collection reports its real size, while any other iterable would have to be
 * walked to count it, so the caller's default is returned instead.
 */
package collections;

import java.util.Collection;

/** Iterable helpers. */
public final class IterableUtils {
    private IterableUtils() {
    }

    /** The size of a collection, or the default for any other iterable. */
    public static int sizeOrDefault(Iterable iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }
}
