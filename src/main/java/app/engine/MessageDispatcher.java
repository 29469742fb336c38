/*
 * Keeps per-channel handlers, optional per-channel task queues, and reply callbacks that await the
 * engine. An outgoing message registers its callback under a fresh id, and the engine hands that
 * id back to handlePlatformMessageResponse. An incoming message finds its handler and answers
 * through the engine under the id it arrived with. Every map access holds the dispatcher's lock,
 * and handlers and replies run outside it.
 */
package app.engine;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.messaging.ChannelHandler;
import app.messaging.QueueOptions;
import app.messaging.ReplyCallback;
import app.queues.TaskQueue;
import io.flutter.embedding.engine.FlutterJNI;

/**
 * Routes channel messages between the app and the engine: handlers registered by channel name
 * answer the engine's messages, and the engine's answers reach the replies waiting by id.
 */
public final class MessageDispatcher {
    private final FlutterJNI engine;
    private final Map<String, ChannelHandler> handlers = new HashMap<>();
    private final Map<String, TaskQueue> queues = new HashMap<>();
    private final Map<Integer, ReplyCallback> pendingReplies = new HashMap<>();
    private int nextReplyId = 1;

    public MessageDispatcher(FlutterJNI engine) {
        this.engine = engine;
    }

    public TaskQueue makeBackgroundTaskQueue(QueueOptions options) {
        // Only the serial option is used.
        return new TaskQueue(options.serial);
    }

    /** A null handler unregisters the channel. */
    public synchronized void setMessageHandler(String channel, ChannelHandler handler, TaskQueue taskQueue) {
        // Drops the old queue first, so a handler registered without a queue runs directly instead
        // of on its predecessor's queue.
        queues.remove(channel);
        if (handler == null) {
            handlers.remove(channel);
            return;
        }
        handlers.put(channel, handler);
        if (taskQueue != null) {
            queues.put(channel, taskQueue);
        }
    }

    /** Sends a message to the engine; a reply, if given, waits under a new id (0 means none). */
    public void send(String channel, ByteBuffer message, ReplyCallback reply) {
        int replyId = 0;
        if (reply != null) {
            synchronized (this) {
                replyId = nextReplyId++;
                pendingReplies.put(replyId, reply);
            }
        }
        // Sent outside the lock, and the callback is already registered, so an early answer still
        // finds it.
        engine.dispatchPlatformMessage(channel, message, replyId);
    }

    /**
     * A message from the engine goes to its channel's handler, on the handler's queue if it has
     * one. With no handler, or when the handler throws, the engine gets an empty answer.
     */
    public void handleMessageFromDart(String channel, ByteBuffer message, int replyId) {
        ChannelHandler handler;
        TaskQueue queue;
        synchronized (this) {
            handler = handlers.get(channel);
            queue = queues.get(channel);
        }
        // Every answer goes back under the id that the message arrived with.
        ReplyCallback reply = answer -> engine.invokePlatformMessageResponseCallback(replyId, answer);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        Runnable delivery = () -> {
            try {
                // Only runtime exceptions become an empty answer, and errors propagate to whatever
                // runs the delivery.
                handler.onMessage(message, reply);
            } catch (RuntimeException e) {
                Log.e("MessageDispatcher", "Uncaught exception in handler for channel " + channel, e);
                reply.reply(null);
            }
        };
        if (queue == null) {
            delivery.run();
        } else {
            // The handler runs through the channel's queue, and the queue's execute decides the
            // thread.
            queue.execute(delivery);
        }
    }

    /** The engine's answer to a message sent with a reply. */
    public void handlePlatformMessageResponse(int replyId, ByteBuffer answer) {
        ReplyCallback reply;
        synchronized (this) {
            // Removing the callback means each id is answered once, and an unknown or repeated id
            // is ignored.
            reply = pendingReplies.remove(replyId);
        }
        if (reply != null) {
            reply.reply(answer);
        }
    }
}
