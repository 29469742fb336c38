package androidx.lifecycle;

import app.errors.Failures;
import registry.StateRegistry;

/**
 * Registers the handle's state provider with a registry once attached to a lifecycle,
 * and detaches itself when that lifecycle is destroyed.
 */
public final class l0_2 implements r_2 {
    public boolean c;
    public final String a;
    public final k0_2 b;

    /**
     * Key and handle are fixed at construction; only the attached flag changes afterwards.
     */
    public l0_2(String key, k0_2 handle) {
        this.a = key;
        this.b = handle;
    }

    @Override
    public final void d(t_2 source, m_2 event) {
        if (event == m_2.ON_DESTROY) {
            // Clearing the flag lets h attach this again once the lifecycle is destroyed.
            c = false;
            source.e().b(this);
        }
    }

    public final void h(o_2 lifecycle, StateRegistry registry) {
        // Only one attachment at a time; a second call fails until ON_DESTROY clears the flag.
        if (c) {
            Failures.illegalState("Already attached to lifecycleOwner");
            return;
        }
        c = true;
        lifecycle.a(this);
        registry.registerProvider(a, b.e);
    }
}
