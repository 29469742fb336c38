/*
 * Serves the platform channel in three roles, each chosen by a constructor. Kind 0 only carries a
 * name and a payload. Kind 1 encodes results through the codec and passes the bytes to the reply
 * callback. Kind 2 answers keyboard calls by reading the delegate off the keyboard channel. Each
 * method casts payload and target to the types of its own kind, so calling it on another kind
 * throws ClassCastException.
 */
package app.common;

import java.util.HashMap;

import androidx.lifecycle.RoleHandler;
import app.messaging.ChannelCodec;
import app.messaging.ReplyCallback;
import app.purchases2.CallResult;
import app.purchases2.MethodCallHandler;
import app.purchases2.PlatformDelegate;

/**
 * One class for the channel call roles; kind chooses the meaning of name, payload and target.
 * Kind 0 is a named value: a method call (name the method, payload its arguments) or a channel
 * (name the channel, payload the host's delegate serving it). Kind 1 answers a call or a message
 * (payload the engine's reply, target the codec). Kind 2 handles the keyboard channel's calls
 * (payload the keyboard channel, whose field b holds the host's delegate).
 */
public final class ChannelCall implements CallResult, MethodCallHandler {
    public final int kind;
    public final Object name;
    /**
     * payload is the only mutable field, so a kind 0 call's arguments or delegate can be replaced
     * after construction.
     */
    public Object payload;
    public final Object target;

    public ChannelCall(String name, Object payload) {
        this.kind = 0;
        this.name = name;
        this.payload = payload;
        this.target = null;
    }

    public ChannelCall(ReplyCallback reply, ChannelCodec codec) {
        this.kind = 1;
        this.name = null;
        this.payload = reply;
        this.target = codec;
    }

    public ChannelCall(RoleHandler keyboardChannel) {
        this.kind = 2;
        this.name = null;
        this.payload = keyboardChannel;
        this.target = null;
    }

    /** Kind 1: answers a message with a plain encoded value. */
    public void reply(Object message) {
        ((ReplyCallback) payload).reply(((ChannelCodec) target).encodeMessage(message));
    }

    @Override
    public void success(Object result) {
        ((ReplyCallback) payload).reply(((ChannelCodec) target).encodeSuccessEnvelope(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        ((ReplyCallback) payload).reply(((ChannelCodec) target).encodeErrorEnvelope(code, message, details));
    }

    /** An unknown method is answered with no reply data. */
    @Override
    public void notImplemented() {
        ((ReplyCallback) payload).reply(null);
    }

    /**
     * Kind 2: "getKeyboardState" answers the keys the host reports pressed, or an empty map while
     * no delegate is set; other methods are not implemented.
     */
    @Override
    public void onMethodCall(ChannelCall call, CallResult result) {
        // A null name also fails this check and is answered as not implemented.
        if (!"getKeyboardState".equals(call.name)) {
            result.notImplemented();
            return;
        }
        // The delegate is read on every call, so one set on the keyboard channel after
        // construction is picked up.
        PlatformDelegate delegate = (PlatformDelegate) ((RoleHandler) payload).payload;
        result.success(delegate == null ? new HashMap<>() : delegate.getKeyboardState());
    }
}
