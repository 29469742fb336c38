/*
 * Holds a sign-in's connection status and account resolution, both fixed at construction.
 */
package signin;

import common.AccountResolution;
import connection.ConnectionStatus;

/** The sign-in answer: its status and the account resolution. */
public final class SignInResponse {
    public final ConnectionStatus status;
    public final AccountResolution resolution;

    public SignInResponse(ConnectionStatus status, AccountResolution resolution) {
        this.status = status;
        this.resolution = resolution;
    }
}
