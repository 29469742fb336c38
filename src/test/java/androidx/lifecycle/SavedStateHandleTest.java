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
        handle.a.put("count", 2);
        SavedStateHandleController controller = new SavedStateHandleController("state", handle);
        controller.h(lifecycle, registry);
        assertEquals(List.of(controller), lifecycle.observers);
        assertEquals(Map.of("count", 2), registry.providers.get("state").get());

        IllegalStateException e = assertThrows(IllegalStateException.class, () -> controller.h(lifecycle, registry));
        assertEquals("Already attached to lifecycleOwner", e.getMessage());

        LifecycleOwner owner = () -> lifecycle;
        controller.d(owner, LifecycleEvent.ON_STOP);
        assertEquals(List.of(controller), lifecycle.observers);
        controller.d(owner, LifecycleEvent.ON_DESTROY);
        assertTrue(lifecycle.observers.isEmpty());
        controller.h(lifecycle, registry);
        assertEquals(List.of(controller), lifecycle.observers);
    }

    @Test
    public void factoryMakesNewHandlesModel() {
        SavedStateHandlesFactory factory = new SavedStateHandlesFactory();
        ViewModel first = factory.b(String.class, new ExtrasBundle());
        assertTrue(first instanceof SavedStateHandlesViewModel);
        assertNotSame(first, factory.b(SavedStateHandlesViewModel.class, new ExtrasBundle()));
    }
}
