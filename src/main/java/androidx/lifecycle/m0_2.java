package androidx.lifecycle;

import extras.ExtrasBundle;

public final class m0_2 implements w0_2 {
    @Override
    public final t0 b(Class modelClass, ExtrasBundle extras) {
        // Ignores the class and extras; every call returns a new q0_2.
        return new q0_2();
    }
}
