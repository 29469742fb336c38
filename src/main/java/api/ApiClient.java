/*
 * Held by ClientConnection and used as SignInCoordinator's sign-in client; needsSignIn decides
 * whether obtainService receives an account accessor, or null with defaultScopes.
 */
package api;

import java.util.Set;

import common.AccountAccessor;

/** A Play services API client as the API hands it to the ApiManager. */
public interface ApiClient {
    /** Whether the service may only be obtained after sign-in. */
    boolean needsSignIn();

    /** The scopes asked for when no sign-in is needed. */
    Set defaultScopes();

    /** Asks for the service with the signed-in account's accessor (null without sign-in) and scopes. */
    void obtainService(AccountAccessor accessor, Set scopes);

    void disconnect(String reason);

    void disconnect();
}
