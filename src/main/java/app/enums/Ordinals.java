/*
 * Example: code 3 gives ordinal 2, and code 0, meaning none, gives -1.
 */
package app.enums;

/** Enum values passed as codes: code n stands for the value of ordinal n - 1, 0 for none. */
public final class Ordinals {
    private Ordinals() {
    }

    public static int indexOf(int code) {
        return code - 1;
    }
}
