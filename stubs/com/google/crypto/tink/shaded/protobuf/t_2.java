// Stand-in for the shaded protobuf message builder (outside code): b is the message under construction,
// e() makes it writable again (copying a message already handed out), b() hands the message out.
package com.google.crypto.tink.shaded.protobuf;

import java.util.function.UnaryOperator;

public class t_2 {
    public Object b;
    private final UnaryOperator<Object> copier;
    private boolean built;

    public t_2(Object message, UnaryOperator<Object> copier) {
        this.b = message;
        this.copier = copier;
    }

    public final void e() {
        if (built) {
            b = copier.apply(b);
            built = false;
        }
    }

    public final Object b() {
        built = true;
        return b;
    }
}
