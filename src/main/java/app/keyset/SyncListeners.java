/*
 * Collects SyncListener objects in a plain ArrayList in the order added; add keeps duplicates and
 * nulls as given.
 */
package app.keyset;

import java.util.ArrayList;
import java.util.List;

import app.core.SyncListener;

/** Keeps the listeners handed on after a sync, to tell them of later purchases. */
public final class SyncListeners {
    public final List<SyncListener> listeners = new ArrayList<>();

    public void add(SyncListener listener) {
        listeners.add(listener);
    }
}
