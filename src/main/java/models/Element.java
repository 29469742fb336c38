package models;

import functions.OneArgFunction;

/** A model element whose value is computed from its context by value. */
public final class Element {
    public final Object context;
    public final OneArgFunction value;

    public Element(Object context, OneArgFunction value) {
        this.context = context;
        this.value = value;
    }
}
