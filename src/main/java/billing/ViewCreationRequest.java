/*
 * Immutable description of one platform view to create; direction stays a raw int, and only 0 and
 * 1 have a stated meaning.
 */
package billing;

/** A request to create a platform view: its id, registered view type and direction (0 ltr, 1 rtl). */
public final class ViewCreationRequest {
    public final int viewId;
    public final String viewType;
    public final int direction;

    public ViewCreationRequest(int viewId, String viewType, int direction) {
        this.viewId = viewId;
        this.viewType = viewType;
        this.direction = direction;
    }
}
