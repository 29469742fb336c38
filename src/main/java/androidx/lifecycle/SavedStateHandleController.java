/*
 * Ties a handle's state provider to a registry for as long as a lifecycle lives. attach sets the
 * flag, observes the lifecycle and registers the provider under key. The ON_DESTROY event clears
 * the flag and stops observing, which is the only way attach can succeed again.
 */
package androidx.lifecycle;

import app.errors.Failures;
import registry.StateRegistry;

/**
 * Registers the handle's state provider with a registry once attached to a lifecycle,
 * and detaches itself when that lifecycle is destroyed.
 */
public final class SavedStateHandleController implements LifecycleEventObserver {
    public boolean isAttached;
    public final String key;
    public final SavedStateHandle handle;

    /**
     * Key and handle are fixed at construction; only the attached flag changes afterwards.
     */
    public SavedStateHandleController(String key, SavedStateHandle handle) {
        this.key = key;
        this.handle = handle;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_DESTROY) {
            // Clearing the flag lets attach add this again once the lifecycle is destroyed.
            isAttached = false;
            // Stops further events from the destroyed lifecycle; a later attach adds the observer
            // again.
            source.getLifecycle().removeObserver(this);
        }
    }

    public final void attach(Lifecycle lifecycle, StateRegistry registry) {
        // Only one attachment at a time; a second call fails until ON_DESTROY clears the flag.
        if (isAttached) {
            Failures.illegalState("Already attached to lifecycleOwner");
            // Returning keeps a refused attach from observing or registering anything, whatever
            // the failure call does.
            return;
        }
        isAttached = true;
        lifecycle.addObserver(this);
        registry.registerProvider(key, handle.provider);
    }
}
