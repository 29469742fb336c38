/*
 * Holds a single constant, for a status that was never requested.
 */
package purchases;

/** Whether a status was asked of the backend. */
public enum RequestStatus {
    NOT_REQUESTED
}
