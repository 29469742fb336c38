/*
 * Static string helpers for log tags and messages; the private constructor prevents instances.
 */
package androidx.datastore.preferences.protobuf;

import app.core.LogLevel;

/** String helpers for log tags and messages. */
public final class StringHelpers {
    private StringHelpers() {
    }

    /** Appends the level's name to the prefix, giving a tag such as "[Purchases] - DEBUG". */
    public static String levelTag(LogLevel level, StringBuilder prefix) {
        // The builder is changed in place, so reusing it appends a second level name after the
        // first.
        prefix.append(level.name());
        return prefix.toString();
    }

    /**
     * The number is written in decimal, so ("id: ", 7) gives "id: 7".
     */
    public static String concat(String text, int value) {
        return text + value;
    }
}
