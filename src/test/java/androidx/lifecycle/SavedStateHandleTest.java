/*
 * Checks that SavedStateHandleController attaches to a lifecycle and a state registry only once at
 * a time, stays attached across ordinary lifecycle events and detaches on destroy, which allows it
 * to attach again. Also checks that SavedStateHandlesFactory returns a new
 * SavedStateHandlesViewModel on every call.
 */
package androidx.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import extras.ExtrasBundle;
import registry.StateRegistry;

public class SavedStateHandleTest {
    @Test
    public void attachRegistersOnceAndDestroyDetaches() {
        Lifecycle lifecycle = new Lifecycle();
        StateRegistry registry = new StateRegistry();
        SavedStateHandle handle = new SavedStateHandle();
        handle.values.put("count", 2);
        SavedStateHandleController controller = new SavedStateHandleController("state", handle);
        // attach adds the controller as a lifecycle observer and registers, under its key, a
        // provider that returns the handle's values.
        controller.attach(lifecycle, registry);
        assertEquals(List.of(controller), lifecycle.observers);
        assertEquals(Map.of("count", 2), registry.providers.get("state").get());

        // Attaching again while attached is refused with this exact message.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> controller.attach(lifecycle, registry));
        assertEquals("Already attached to lifecycleOwner", e.getMessage());

        LifecycleOwner owner = () -> lifecycle;
        // Events other than ON_DESTROY leave the controller observing.
        controller.onStateChanged(owner, LifecycleEvent.ON_STOP);
        assertEquals(List.of(controller), lifecycle.observers);
        // ON_DESTROY removes the observer and clears the attached flag, so the next attach
        // succeeds.
        controller.onStateChanged(owner, LifecycleEvent.ON_DESTROY);
        assertTrue(lifecycle.observers.isEmpty());
        controller.attach(lifecycle, registry);
        assertEquals(List.of(controller), lifecycle.observers);
    }

    @Test
    public void factoryMakesNewHandlesModel() {
        SavedStateHandlesFactory factory = new SavedStateHandlesFactory();
        // The requested class is not checked: even String.class yields a
        // SavedStateHandlesViewModel.
        ViewModel first = factory.create(String.class, new ExtrasBundle());
        assertTrue(first instanceof SavedStateHandlesViewModel);
        // Each create call builds a new instance.
        assertNotSame(first, factory.create(SavedStateHandlesViewModel.class, new ExtrasBundle()));
    }
}
