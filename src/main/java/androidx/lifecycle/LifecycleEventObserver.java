/*
 * Callback receiving the owner and each event its lifecycle reports.
 */
package androidx.lifecycle;

/** Observer that a lifecycle hands each of its events to. */
public interface LifecycleEventObserver {
    void onStateChanged(LifecycleOwner source, LifecycleEvent event);
}
