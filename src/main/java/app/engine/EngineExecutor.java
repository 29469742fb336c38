/*
 * Exposes the Messenger interface for an engine by building a MessageDispatcher over it and
 * routing every Messenger call through a RoleHandler that wraps that dispatcher.
 */
package app.engine;

import java.nio.ByteBuffer;

import androidx.lifecycle.RoleHandler;
import app.messaging.ChannelHandler;
import app.messaging.Messenger;
import app.messaging.QueueOptions;
import app.messaging.ReplyCallback;
import app.queues.TaskQueue;
import io.flutter.embedding.engine.FlutterJNI;

/** The engine's side of the channels: a messenger over the engine's message dispatcher. */
public class EngineExecutor implements Messenger {
    public final MessageDispatcher dispatcher;
    private final Messenger messenger;

    /**
     * Each executor builds its own dispatcher, so handlers and pending replies are not shared
     * between executors.
     */
    public EngineExecutor(FlutterJNI engine) {
        dispatcher = new MessageDispatcher(engine);
        // All four methods below forward their arguments unchanged to this wrapper rather than to
        // the dispatcher directly.
        messenger = new RoleHandler(30, dispatcher);
    }

    @Override
    public TaskQueue makeBackgroundTaskQueue(QueueOptions options) {
        return messenger.makeBackgroundTaskQueue(options);
    }

    @Override
    public void setMessageHandler(String channel, ChannelHandler handler) {
        messenger.setMessageHandler(channel, handler);
    }

    @Override
    public void setMessageHandler(String channel, ChannelHandler handler, TaskQueue taskQueue) {
        messenger.setMessageHandler(channel, handler, taskQueue);
    }

    @Override
    public void send(String channel, ByteBuffer message, ReplyCallback reply) {
        messenger.send(channel, message, reply);
    }
}
