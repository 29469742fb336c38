/*
 * Two constants: ordinal 0 is TOP_OVERLAYS and ordinal 1 is BOTTOM_OVERLAYS.
 */
package app.purchases2;

/** System bars the framework keeps visible: the status bar (top) and the navigation bar (bottom). */
public enum SystemOverlay {
    TOP_OVERLAYS,
    BOTTOM_OVERLAYS
}
