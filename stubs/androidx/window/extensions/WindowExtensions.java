// Stand-in for the device's window extensions (androidx.window.extensions), which only devices ship.
package androidx.window.extensions;

import androidx.window.extensions.layout.WindowLayoutComponent;

/** The device's window extensions. */
public interface WindowExtensions {
    WindowLayoutComponent LAYOUT_COMPONENT = new WindowLayoutComponent();

    /** The device's window layout component. */
    default WindowLayoutComponent getWindowLayoutComponent() {
        return LAYOUT_COMPONENT;
    }
}
