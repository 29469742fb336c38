/*
 * Holds the one flag instance. AtomicBoolean lets any thread set or read it without locks, and the
 * private constructor allows no other instances.
 */
package tinkflags;

import java.util.concurrent.atomic.AtomicBoolean;

/** A switch of keyset parsing; validateOnParsing makes parsing reject invalid keysets at once (off by default). */
public final class ParsingFlags {
    public static final ParsingFlags validateOnParsing = new ParsingFlags();

    public final AtomicBoolean enabled = new AtomicBoolean(false);

    private ParsingFlags() {
    }
}
