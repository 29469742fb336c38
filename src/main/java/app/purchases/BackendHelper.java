package app.purchases;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import z3.i_2;

/** Requests backend pages through g and keeps each page it received under "firstKey/pageId". */
public final class BackendHelper {
    public final i_2 g;
    public final Map pages = new ConcurrentHashMap();

    public BackendHelper(i_2 backend) {
        this.g = backend;
    }
}
