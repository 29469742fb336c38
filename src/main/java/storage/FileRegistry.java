/*
 * A static, class-wide set; HashSet is not thread-safe, so every access holds lock, and the
 * private constructor blocks instances.
 */
package storage;

import java.util.HashSet;
import java.util.Set;

/** The absolute paths of the files in use by a store; guarded by lock. */
public final class FileRegistry {
    public static final Object lock = new Object();
    public static final Set<String> paths = new HashSet<>();

    private FileRegistry() {
    }
}
