package app.messaging;

import java.nio.ByteBuffer;

import app.queues.TaskQueue;

/** Sends messages on named channels and registers the handlers that answer them. */
public interface Messenger {
    TaskQueue b(QueueOptions options);

    void j(String channel, ChannelHandler handler);

    void k(String channel, ChannelHandler handler, TaskQueue taskQueue);

    void w(String channel, ByteBuffer message, ReplyCallback reply);
}
