package androidx.lifecycle;

import app.errors.Failures;
import registry.StateRegistry;

/**
 * Registers the handle's state provider with a registry once attached to a lifecycle,
 * and detaches itself when that lifecycle is destroyed.
 */
public final class SavedStateHandleController implements LifecycleEventObserver {
    public boolean c;
    public final String a;
    public final SavedStateHandle b;

    /**
     * Key and handle are fixed at construction; only the attached flag changes afterwards.
     */
    public SavedStateHandleController(String key, SavedStateHandle handle) {
        this.a = key;
        this.b = handle;
    }

    @Override
    public final void d(LifecycleOwner source, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_DESTROY) {
            // Clearing the flag lets h attach this again once the lifecycle is destroyed.
            c = false;
            source.e().b(this);
        }
    }

    public final void h(Lifecycle lifecycle, StateRegistry registry) {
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
