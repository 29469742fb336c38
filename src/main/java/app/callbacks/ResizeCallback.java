/*
 * unsupported always throws UnsupportedOperationException, so any resize routed through it fails
 * at once.
 */
package app.callbacks;

/** Answers a platform view resize. Views held only as platform views have no implementation here. */
public interface ResizeCallback {
    static void unsupported() {
        throw new UnsupportedOperationException("Platform view has no implementation in this controller");
    }
}
