/*
 * A callback taking an already decoded message plus the ChannelCall used to answer it.
 */
package app.messaging;

import app.common.ChannelCall;

/** Handles a decoded channel message and answers it through the reply. */
public interface MessageListener {
    void onMessage(Object message, ChannelCall reply);
}
