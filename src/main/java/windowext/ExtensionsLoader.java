/*
 * Wraps a single ClassLoader, which nothing checks for null.
 */
package windowext;

/** The class loader through which the device's window extensions are looked up. */
public final class ExtensionsLoader {
    public final ClassLoader loader;

    public ExtensionsLoader(ClassLoader loader) {
        this.loader = loader;
    }
}
