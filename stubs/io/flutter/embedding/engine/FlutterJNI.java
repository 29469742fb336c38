// Stand-in for the Flutter engine's native bridge (io.flutter.embedding.engine.FlutterJNI): records what the code hands the engine.
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlutterJNI {
    /** Image headers reported to the engine: {generator handle, width, height}. */
    public static final List<long[]> imageHeaders = new CopyOnWriteArrayList<>();

    /** Reports the size of the image that the engine's generator is decoding. */
    public static void b(long generator, int width, int height) {
        imageHeaders.add(new long[] {generator, width, height});
    }

    public boolean surfaceControlEnabled;
    /** {channel, message, replyId} for each platform message sent to the engine. */
    public final List<Object[]> sentMessages = new ArrayList<>();
    /** Answers to the engine's platform messages by reply id. */
    public final Map<Integer, ByteBuffer> replies = new HashMap<>();

    public boolean IsSurfaceControlEnabled() {
        return surfaceControlEnabled;
    }

    /**
     * Only records the message; the engine's method must be called on the main thread and hands
     * the message to native code when attached.
     */
    public void dispatchPlatformMessage(String channel, ByteBuffer message, int replyId) {
        sentMessages.add(new Object[] {channel, message, replyId});
    }

    public void invokePlatformMessageResponseCallback(int replyId, ByteBuffer reply) {
        replies.put(replyId, reply);
    }
}
