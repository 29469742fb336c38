/*
 * Gives access to the Lifecycle whose observers hear its events.
 */
package androidx.lifecycle;

/** Something that has a lifecycle, such as an activity handed in by the app. */
public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
