/*
 * Adapts MethodCallHandler for handlers that ignore arguments: the default onMethodCall passes
 * every call and its result straight to enqueueEventWithNoValues.
 */
package app.messaging;

import app.common.ChannelCall;
import app.purchases2.CallResult;
import app.purchases2.MethodCallHandler;

/** A channel handler whose calls all take no values. */
public interface CallHandler extends MethodCallHandler {
    void enqueueEventWithNoValues(ChannelCall method, CallResult methodResult);

    @Override
    default void onMethodCall(ChannelCall call, CallResult result) {
        enqueueEventWithNoValues(call, result);
    }
}
