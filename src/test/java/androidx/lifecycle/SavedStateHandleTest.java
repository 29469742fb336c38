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
        o_2 lifecycle = new o_2();
        StateRegistry registry = new StateRegistry();
        k0_2 handle = new k0_2();
        handle.a.put("count", 2);
        l0_2 controller = new l0_2("state", handle);
        controller.h(lifecycle, registry);
        assertEquals(List.of(controller), lifecycle.observers);
        assertEquals(Map.of("count", 2), registry.providers.get("state").get());

        IllegalStateException e = assertThrows(IllegalStateException.class, () -> controller.h(lifecycle, registry));
        assertEquals("Already attached to lifecycleOwner", e.getMessage());

        t_2 owner = () -> lifecycle;
        controller.d(owner, m_2.ON_STOP);
        assertEquals(List.of(controller), lifecycle.observers);
        controller.d(owner, m_2.ON_DESTROY);
        assertTrue(lifecycle.observers.isEmpty());
        controller.h(lifecycle, registry);
        assertEquals(List.of(controller), lifecycle.observers);
    }

    @Test
    public void factoryMakesNewHandlesModel() {
        m0_2 factory = new m0_2();
        t0 first = factory.b(String.class, new ExtrasBundle());
        assertTrue(first instanceof q0_2);
        assertNotSame(first, factory.b(q0_2.class, new ExtrasBundle()));
    }
}
