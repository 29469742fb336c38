/*
 * One holder serves two kinds of callbacks, so its fields are untyped and their meaning depends on
 * who made it. client and owner are fixed at construction, while target, connected, accessor and
 * scopes may be set later.
 */
package billing;

import apimanager.ApiManager;
import apimanager.ClientConnection;
import connection.ConnectionStatus;

/**
 * Callbacks of a client: the billing client's broadcasts (target = its PurchasesListener), or an API client's
 * connection callbacks (client, owner = its ApiManager, target = its ApiKey, and the sign-in accessor and scopes).
 */
public final class CallbackHolder {
    public final Object client;
    public final Object owner;
    public Object target;
    public boolean connected;
    public Object accessor;
    public Object scopes;

    public CallbackHolder(Object client, Object owner, Object target) {
        this.client = client;
        this.owner = owner;
        this.target = target;
    }

    /** Fails the client's connection with the status; a connection already removed gets nothing. */
    public void reportFailure(ConnectionStatus status) {
        // owner must be an ApiManager; if the connection is missing from its map, the failure is
        // dropped.
        ClientConnection connection = (ClientConnection) ((ApiManager) owner).connections.get(target);
        if (connection != null) {
            connection.onFailed(status, null);
        }
    }
}
