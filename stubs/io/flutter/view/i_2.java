// Stand-in for the Flutter engine's accessibility bridge: records the semantics actions and events it is handed.
package io.flutter.view;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    public final View a;
    /** [nodeId, action] pairs sent to the engine. */
    public final List<int[]> actions = new ArrayList<>();
    public final List<AccessibilityEvent> events = new ArrayList<>();

    public i_2(View rootView) {
        a = rootView;
    }

    public void g(int nodeId, int action) {
        actions.add(new int[]{nodeId, action});
    }

    public AccessibilityEvent d(int virtualViewId, int eventType) {
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setSource(a, virtualViewId);
        return event;
    }

    public void h(AccessibilityEvent event) {
        events.add(event);
    }
}
