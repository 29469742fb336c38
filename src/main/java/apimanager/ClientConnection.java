/*
 * Wraps one ApiClient for the ApiManager; onFailed overwrites the stored status and cause, so only
 * the latest failure is kept.
 */
package apimanager;

import api.ApiClient;
import connection.ConnectionStatus;

/** The ApiManager's connection to one API client; a failure is kept with its status and cause. */
public final class ClientConnection {
    public final ApiClient client;
    public ConnectionStatus failure;
    public Exception cause;

    public ClientConnection(ApiClient client) {
        this.client = client;
    }

    public void onFailed(ConnectionStatus status, Exception cause) {
        this.failure = status;
        this.cause = cause;
    }
}
