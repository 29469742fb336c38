/*
 * Holds one value in a volatile field that the VALUE updater changes atomically, without locks.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.internal.NullSymbol;

/** A value replaced atomically; null is stored as NullSymbol.NULL. VALUE reads and swaps the stored value. */
public final class MutableValueState {
    public static final AtomicReferenceFieldUpdater<MutableValueState, Object> VALUE =
            AtomicReferenceFieldUpdater.newUpdater(MutableValueState.class, Object.class, "value");

    /**
     * Must stay volatile, because the field updater requires it.
     */
    private volatile Object value;

    public MutableValueState(Object initial) {
        value = initial == null ? NullSymbol.NULL : initial;
    }

    /** Stores update when the stored value is still expect (both as stored, so null as NullSymbol.NULL). */
    public boolean compareAndSet(Object expect, Object update) {
        // Compares by reference, not equals, so expect must be the very object that is stored.
        return VALUE.compareAndSet(this, expect, update);
    }
}
