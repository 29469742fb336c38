package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

/** A lifecycle: the observers that are told of its events. */
public class o_2 {
    public final CopyOnWriteArrayList<r_2> observers = new CopyOnWriteArrayList<>();

    public void a(r_2 observer) {
        observers.addIfAbsent(observer);
    }

    public void b(r_2 observer) {
        observers.remove(observer);
    }
}
