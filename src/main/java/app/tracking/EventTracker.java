/*
 * Acts as a channel endpoint, a provider, a verifier or a listener depending on kind, which fixes
 * what the untyped target, header, extra and codec slots hold. A kind-22 method channel encodes
 * [method, arguments] and sends it to the messenger under its name. Its setHandler registers a
 * kind-23 instance wrapping the handler, which decodes each incoming message and answers through a
 * ChannelCall built on that message's reply. Each method casts the slots to its own role's types,
 * so it must only be called on an instance of the matching kind.
 */
package app.tracking;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import app.common.ChannelCall;
import app.messaging.ChannelCodec;
import app.messaging.ChannelHandler;
import app.messaging.Messenger;
import app.messaging.ReplyCallback;
import app.purchases2.MethodCallHandler;
import verification.IntermediateVerifier;

/**
 * One class serving several roles; kind chooses the role and the meaning of target, header, extra
 * and codec. Kind 22 is a method channel (target the messenger, header the channel name), kind 23
 * the handler such a channel registers (target the MethodCallHandler), kind 24 a message channel
 * whose extra is the host's message handler.
 */
public class EventTracker implements ChannelHandler, inject.Provider {
    /**
     * Final, so an instance keeps one role for its whole lifetime.
     */
    public final int kind;
    public Object target;
    public Object header;
    public Object extra;
    public Object codec;

    public EventTracker(Messenger messenger, String name, ChannelCodec codec, int kind) {
        this.kind = kind;
        this.target = messenger;
        this.header = name;
        this.codec = codec;
    }

    /**
     * setHandler builds its kind-23 handlers with this constructor; header and extra stay null.
     */
    public EventTracker(MethodCallHandler handler, ChannelCodec codec, int kind) {
        this.kind = kind;
        this.target = handler;
        this.codec = codec;
    }

    /** Kind 30: an Ed25519 verifier (target the raw public key, header the output prefix, extra the data suffix). */
    public EventTracker(byte[] publicKey, byte[] outputPrefix, byte[] messageSuffix) {
        this.kind = 30;
        this.target = publicKey;
        this.header = outputPrefix;
        this.extra = messageSuffix;
    }

    /** Kind 16 (from RoleHandler.get): a creation context (target the context, header the wall clock, extra the uptime clock). */
    public EventTracker(Context context, Object wallClock, Object uptimeClock, int kind) {
        this.kind = kind;
        this.target = context;
        this.header = wallClock;
        this.extra = uptimeClock;
    }

    /** Kind 32: a provider handing out target; kind 33: a migration listener that runs target (a Runnable) when told. */
    public EventTracker(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 32: the instance this provider holds. */
    @Override
    public Object get() {
        // Hands out the same held object on every call; nothing new is created.
        return target;
    }

    /** Kind 33: the storage is ready (migrated or not), so the work waiting for it runs. */
    public void onMigrationResult(Object result) {
        ((Runnable) target).run();
    }

    /** Kind 30: checks a bare Ed25519 signature of data against the public key. */
    public void verify(byte[] signature, byte[] data) throws GeneralSecurityException {
        // Success returns silently; a signature that does not verify shows up only as the
        // exception thrown to the caller.
        new IntermediateVerifier((byte[]) target).verifier.verify(signature, data);
    }

    /** Registers the handler for this channel's calls; null removes it. */
    public void setHandler(MethodCallHandler handler) {
        ((Messenger) target).setMessageHandler((String) header, handler == null ? null : new EventTracker(handler, (ChannelCodec) codec, 23));
    }

    /** Kind 22: sends the call [method, arguments] on this channel; the reply, if given, gets the answer. */
    public void track(String method, Object arguments, ReplyCallback reply) {
        ((Messenger) target).send((String) header,
                ((ChannelCodec) codec).encodeMessage(java.util.Arrays.asList(method, arguments)), reply);
    }

    /**
     * Kind 23: decodes the call and hands it to the handler with a result that answers through the
     * reply. A handler that throws is answered with an error.
     */
    @Override
    public void onMessage(ByteBuffer message, ReplyCallback reply) {
        ChannelCodec channelCodec = (ChannelCodec) codec;
        // One result object per message, tied to this message's reply and to the codec the call
        // was decoded with.
        ChannelCall result = new ChannelCall(reply, channelCodec);
        // The try covers decoding too, so a message that fails to decode with a RuntimeException
        // is also answered with an error.
        try {
            ((MethodCallHandler) target).onMethodCall(channelCodec.decodeMethodCall(message), result);
        } catch (RuntimeException e) {
            // The error answer carries the code "error", the exception's message, which may be
            // null, and the stack trace as its details.
            result.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }
}
