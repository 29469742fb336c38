/*
 * A one-method callback that receives the encoded reply buffer, which may be null.
 */
package app.messaging;

import java.nio.ByteBuffer;

/** Receives the encoded answer to a channel message; null means no answer. */
public interface ReplyCallback {
    void reply(ByteBuffer reply);
}
