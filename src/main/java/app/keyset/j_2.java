package app.keyset;

import java.util.ArrayList;
import java.util.List;

import app.core.m2_2;

/** Keeps the listeners handed on after a sync, to tell them of later purchases. */
public final class j_2 {
    public final List<m2_2> b = new ArrayList<>();

    public void a(m2_2 listener) {
        b.add(listener);
    }
}
