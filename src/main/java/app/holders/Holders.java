/*
 * A factory for MutableValueState, in which a null value is stored as NullSymbol.NULL.
 */
package app.holders;

import app.flow.MutableValueState;

/** Creates holders of a value that can be replaced later. */
public final class Holders {
    private Holders() {
    }

    public static MutableValueState of(Object value) {
        return new MutableValueState(value);
    }
}
