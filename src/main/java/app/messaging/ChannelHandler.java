/*
 * Receives one raw encoded message and answers it through the supplied ReplyCallback.
 */
package app.messaging;

import java.nio.ByteBuffer;

/** Handles the encoded messages arriving on one channel. */
public interface ChannelHandler {
    void onMessage(ByteBuffer message, ReplyCallback reply);
}
