/*
 * Pairs an integer kind with an HttpURLConnection; both are fixed at construction, and nothing
 * here connects.
 */
package app.purchases2;

import java.net.HttpURLConnection;

/** Kind 24: a GET request ready to be connected. */
public final class HttpRequest {
    public final int kind;
    public final HttpURLConnection connection;

    public HttpRequest(int kind, HttpURLConnection connection) {
        this.kind = kind;
        this.connection = connection;
    }
}
