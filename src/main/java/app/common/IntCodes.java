/*
 * Integer.valueOf returns cached instances for -128 to 127 and new ones otherwise.
 */
package app.common;

/** Int codes as shared boxed values. */
public final class IntCodes {
    private IntCodes() {
    }

    public static Integer lookup(int code) {
        return Integer.valueOf(code);
    }
}
