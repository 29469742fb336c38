/*
 * An immutable record of a view id and its requested width and height as doubles, fixed at
 * construction.
 */
package app.purchases2;

/** A platform view resize, in logical pixels. */
public final class ResizeRequest {
    public final int viewId;
    public final double newWidth;
    public final double newHeight;

    public ResizeRequest(int viewId, double newWidth, double newHeight) {
        this.viewId = viewId;
        this.newWidth = newWidth;
        this.newHeight = newHeight;
    }
}
