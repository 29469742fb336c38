/*
 * Pairs a context with a one-argument function. ElementHelpers.compute calls that function with a
 * context passed in separately.
 */
package models;

import kotlin.jvm.functions.Function1;

/** A model element whose value is computed from its context by value. */
public final class Element {
    public final Object context;
    public final Function1 value;

    public Element(Object context, Function1 value) {
        this.context = context;
        this.value = value;
    }
}
