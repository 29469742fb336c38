/*
 * Serves fixed HTTP bodies from an in-memory map on a loopback port the OS picks, so tests can
 * point a repository at url and change responses between calls. put stores a body under a path
 * given without its leading slash, and the one handler looks every request up in that map.
 */
package app.remoteconfig;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.coroutines.*;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.*;

/** Local stand-in for the remote config server, started by the tests on this machine: serves the bodies put under each path. */
public final class ConfigServer {
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final HttpServer server;
    public final String url;

    public ConfigServer() throws IOException {
        // Port 0 asks for any free port, so url is built after start to pick up the real one.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath().substring(1));
            // A path with no stored body gets 404 with length -1, meaning no response body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public ConfigServer put(String path, String body) {
        // Single quotes become double quotes so tests can write JSON without escaping, e.g.
        // {'a':1} is served as {"a":1}.
        bodies.put(path, body.replace('\'', '"').getBytes());
        return this;
    }

    public void close() {
        server.stop(0);
    }

    /** Runs one suspend call to its end on this thread. */
    public static Object await(Function2<CoroutineScope, Continuation<? super Object>, Object> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }
}
