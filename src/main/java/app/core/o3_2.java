package app.core;

import z3.d0;

/** Builds a log message on demand; kind 13 is the "nothing to synchronize" message. */
public final class o3_2 implements f7.a_2 {
    public final d0 a;
    public final int kind;

    public o3_2(d0 intent, int kind) {
        this.a = intent;
        this.kind = kind;
    }

    @Override
    public Object b() {
        return "No subscriber attributes to synchronize.";
    }
}
