package androidx.lifecycle;

import java.util.Map;

import extras.ExtrasBundle;

/** Saved-state support: finds an owner's q0_2, creating it through m0_2 on first use. */
public final class n0_2 {
    private n0_2() {
    }

    public static q0_2 e(z0_2 owner) {
        Map<String, t0> store = owner.a();
        String key = q0_2.class.getName();
        t0 model = store.get(key);
        if (!(model instanceof q0_2)) {
            model = new m0_2().b(q0_2.class, new ExtrasBundle());
            store.put(key, model);
        }
        return (q0_2) model;
    }
}
