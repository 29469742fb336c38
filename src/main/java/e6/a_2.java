package e6;

import j6.e;
import s3.i_2;

/** Subscriber attributes: b is their cache, c posts them to the backend. */
public final class a_2 {
    public final i_2 b;
    public final e c;

    public a_2(i_2 cache, e poster) {
        this.b = cache;
        this.c = poster;
    }
}
