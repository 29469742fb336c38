package androidx.lifecycle;

import core.ThreadTask;

/** Kind 14: runs the wrapped ThreadTask when posted. */
public final class a0_2 implements Runnable {
    public final int kind;
    public final Object target;

    public a0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((ThreadTask) target).execute();
    }
}
