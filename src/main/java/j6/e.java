package j6;

import c0.n_2;

/** Posts subscriber attributes through the backend client b. */
public final class e {
    public final n_2 b;

    public e(n_2 client) {
        this.b = client;
    }
}
