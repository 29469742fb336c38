/*
 * Keeps the observers a lifecycle notifies; the copy-on-write list lets the set change while it is
 * being iterated.
 */
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

/** A lifecycle: the observers that are told of its events. */
public class Lifecycle {
    public final CopyOnWriteArrayList<LifecycleEventObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(LifecycleEventObserver observer) {
        // addIfAbsent keeps each observer at most once, so adding one twice changes nothing.
        observers.addIfAbsent(observer);
    }

    public void removeObserver(LifecycleEventObserver observer) {
        observers.remove(observer);
    }
}
