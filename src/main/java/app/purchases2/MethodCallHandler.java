/*
 * A one-method contract taking a decoded call and the CallResult that answers it.
 */
package app.purchases2;

import app.common.ChannelCall;

/** Handles the method calls arriving on a channel. */
public interface MethodCallHandler {
    void onMethodCall(ChannelCall call, CallResult result);
}
