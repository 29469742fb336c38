/*
 * Creates one shared instance on first use; instance() is synchronized, so concurrent first calls
 * get the same object.
 */
package app.runtime;

/** The process-wide runtime services, made on first use. */
public final class RuntimeInjector {
    private static RuntimeInjector instance;

    public static synchronized RuntimeInjector instance() {
        if (instance == null) {
            instance = new RuntimeInjector();
        }
        return instance;
    }
}
