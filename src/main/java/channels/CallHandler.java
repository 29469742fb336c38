/*
 * Callback for an incoming channel method call; the handler answers through the CallResult it is
 * given.
 */
package channels;

import app.purchases2.CallResult;
import registry.MethodInvocation;

/** Handles a method call from a platform channel and answers its result. */
public interface CallHandler {
    void onCall(MethodInvocation call, CallResult result);
}
