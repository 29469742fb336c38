/*
 * The channel transport contract: handlers are registered by channel name, optionally bound to a
 * TaskQueue built from QueueOptions, and send pairs an encoded message with its ReplyCallback.
 */
package app.messaging;

import java.nio.ByteBuffer;

import app.queues.TaskQueue;

/** Sends messages on named channels and registers the handlers that answer them. */
public interface Messenger {
    TaskQueue makeBackgroundTaskQueue(QueueOptions options);

    void setMessageHandler(String channel, ChannelHandler handler);

    void setMessageHandler(String channel, ChannelHandler handler, TaskQueue taskQueue);

    void send(String channel, ByteBuffer message, ReplyCallback reply);
}
