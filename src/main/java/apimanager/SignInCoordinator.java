/*
 * Bundles what a sign-in needs: the callbacks to notify, the ApiClient that signs in and the
 * requested scopes, all fixed at construction.
 */
package apimanager;

import java.util.Set;

import api.ApiClient;
import billing.CallbackHolder;

/** Signs in for an API client: the client's callbacks, the sign-in client and the scopes asked for. */
public final class SignInCoordinator {
    public final CallbackHolder callbacks;
    public final ApiClient signInClient;
    public final Set scopes;

    public SignInCoordinator(CallbackHolder callbacks, ApiClient signInClient, Set scopes) {
        this.callbacks = callbacks;
        this.signInClient = signInClient;
        this.scopes = scopes;
    }
}
