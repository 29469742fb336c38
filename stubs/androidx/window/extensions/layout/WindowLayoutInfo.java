// Stand-in for the device's window layout info (androidx.window.extensions.layout), which only devices ship.
package androidx.window.extensions.layout;

import java.util.List;

/** An activity window's display features (folds, hinges). */
public class WindowLayoutInfo {
    private final List<Object> displayFeatures;

    public WindowLayoutInfo(List<Object> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public List<Object> getDisplayFeatures() {
        return displayFeatures;
    }
}
