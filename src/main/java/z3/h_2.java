package z3;

import java.util.Map;
import java.util.function.Consumer;

import app.iam.u_2;
import c0.n_2;

/** Posts a request body to the backend; the response goes to the success block, a failure to the error block. */
public final class h_2 implements Runnable {
    public final n_2 a;
    public final u_2 b;
    public final Map c;
    public final Consumer d;
    public final Consumer e;

    public h_2(n_2 client, u_2 request, Map body, Consumer errorBlock, Consumer successBlock) {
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
