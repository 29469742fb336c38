// Stand-in for the device's window layout component (androidx.window.extensions.layout), which only devices ship.
package androidx.window.extensions.layout;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Tells listeners an activity's window layout: at once when added, as a device without folds or hinges. */
public class WindowLayoutComponent {
    private final List<Consumer<WindowLayoutInfo>> listeners = new ArrayList<>();

    public synchronized void addWindowLayoutInfoListener(Activity activity, Consumer<WindowLayoutInfo> consumer) {
        listeners.add(consumer);
        // Always reports no display features; devices report their actual folds and hinges.
        consumer.accept(new WindowLayoutInfo(new ArrayList<>()));
    }

    public synchronized void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        listeners.remove(consumer);
    }
}
