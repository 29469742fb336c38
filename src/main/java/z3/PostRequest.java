package z3;

import java.util.Map;
import java.util.function.Consumer;

import app.iam.AttributesPath;
import c0.HttpClient;

/** Posts a request body to the backend; the response goes to the success block, a failure to the error block. */
public final class PostRequest implements Runnable {
    public final HttpClient a;
    public final AttributesPath b;
    public final Map c;
    public final Consumer d;
    public final Consumer e;

    public PostRequest(HttpClient client, AttributesPath request, Map body, Consumer errorBlock, Consumer successBlock) {
        this.a = client;
        this.b = request;
        this.c = body;
        this.d = errorBlock;
        this.e = successBlock;
    }

    @Override
    public void run() {
        Object response;
        try {
            response = a.a(b.a, c);
        } catch (Exception error) {
            d.accept(error);
            return;
        }
        e.accept(response);
    }
}
