/*
 * Immutable connection result: a code where 0 means success, an optional PendingIntent to start to
 * resolve a failure, and a message. toString leaves out the resolution, giving for example
 * ConnectionStatus{code=4, message=null}.
 */
package connection;

import android.app.PendingIntent;

/** A connection result: its code (0 success), the resolution to start and a message. */
public final class ConnectionStatus {
    public final int code;
    public final PendingIntent resolution;
    public final String message;

    public ConnectionStatus(int code, PendingIntent resolution, String message) {
        this.code = code;
        this.resolution = resolution;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConnectionStatus{code=" + code + ", message=" + message + "}";
    }
}
