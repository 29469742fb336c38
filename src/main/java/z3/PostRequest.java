/*
 * Sends one POST-style call through the client when run on a dispatcher thread and routes the
 * outcome to exactly one of two consumers.
 */
package z3;

import java.util.Map;
import java.util.function.Consumer;

import app.iam.AttributesPath;
import c0.HttpClient;

/** Posts a request body to the backend; the response goes to the success block, a failure to the error block. */
public final class PostRequest implements Runnable {
    public final HttpClient client;
    public final AttributesPath request;
    public final Map body;
    public final Consumer errorBlock;
    public final Consumer successBlock;

    public PostRequest(HttpClient client, AttributesPath request, Map body, Consumer errorBlock, Consumer successBlock) {
        this.client = client;
        this.request = request;
        this.body = body;
        this.errorBlock = errorBlock;
        this.successBlock = successBlock;
    }

    @Override
    public void run() {
        Object response;
        try {
            // Posts the map body to the request's path.
            response = client.perform(request.path, body);
        } catch (Exception error) {
            errorBlock.accept(error);
            // Returning here makes sure successBlock never runs after a failure.
            return;
        }
        // Outside the try block, so an exception thrown by successBlock propagates instead of
        // reaching errorBlock.
        successBlock.accept(response);
    }
}
