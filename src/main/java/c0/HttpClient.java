/*
 * Sends one JSON request to the purchases backend and parses the reply. perform builds the URL
 * from baseUrl and the path, writes the optional body, reads the whole response, and returns it as
 * a JSONObject. It blocks on the network until the reply is read, while dispatch hands a runnable
 * to a dispatcher together with its delay.
 */
package c0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import y2.RequestDispatcher;
import z3.Delay;

/** The purchases backend's HTTP client: the base URL is a setting, and its calls run on the dispatcher. */
public final class HttpClient {
    public final String baseUrl;
    public final RequestDispatcher dispatcher;

    public HttpClient(String baseUrl, RequestDispatcher dispatcher) {
        this.baseUrl = baseUrl;
        this.dispatcher = dispatcher;
    }

    /**
     * Static pass-through that queues a request on any dispatcher with the given delay, adding no
     * handling of its own.
     */
    public static void dispatch(Runnable request, RequestDispatcher dispatcher, Delay delay) {
        dispatcher.dispatch(request, delay);
    }

    /** GETs the path, or POSTs the body as JSON when there is one; a status of 300 or more throws. */
    public JSONObject perform(String path, Map body) throws IOException, JSONException {
        // Plain string concatenation, so baseUrl and path must agree on the slash between them.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setRequestProperty("Accept", "application/json");
            // With no body, the request keeps HttpURLConnection's default method, GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the status sends the request and waits for the reply.
            int status = connection.getResponseCode();
            // Error replies are read from the error stream, which can be null when the server sent
            // no body; the null check below covers that case.
            InputStream in = status < 300 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            String text = bytes.toString("UTF-8");
            if (status >= 300) {
                throw new IOException("HTTP " + status + ": " + text);
            }
            // An empty success body parses as an empty object instead of failing.
            return new JSONObject(text.isEmpty() ? "{}" : text);
        } finally {
            // Runs on every path, including the IOException thrown for an error status, so the
            // connection is always disconnected.
            connection.disconnect();
        }
    }
}
