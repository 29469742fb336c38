// Stand-in for the device's window extensions provider (androidx.window.extensions), which only devices ship.
package androidx.window.extensions;

/** Hands out the device's window extensions. */
public class WindowExtensionsProvider {
    private static final WindowExtensions EXTENSIONS = new WindowExtensions() {
    };

    public static WindowExtensions getWindowExtensions() {
        return EXTENSIONS;
    }
}
