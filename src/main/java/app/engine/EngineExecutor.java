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

    public EngineExecutor(FlutterJNI engine) {
        dispatcher = new MessageDispatcher(engine);
        messenger = new RoleHandler(30, dispatcher);
    }

    @Override
    public TaskQueue b(QueueOptions options) {
        return messenger.b(options);
    }

    @Override
    public void j(String channel, ChannelHandler handler) {
        messenger.j(channel, handler);
    }

    @Override
    public void k(String channel, ChannelHandler handler, TaskQueue taskQueue) {
        messenger.k(channel, handler, taskQueue);
    }

    @Override
    public void w(String channel, ByteBuffer message, ReplyCallback reply) {
        messenger.w(channel, message, reply);
    }
}
