/*
 * Pairs the entitlement item list with whether its status was requested; both are set once.
 */
package purchases;

import java.util.List;

/** Entitlement items with the state of their request. */
public final class StatusInfo {
    public final List items;
    public final RequestStatus status;

    public StatusInfo(List items, RequestStatus status) {
        this.items = items;
        this.status = status;
    }
}
