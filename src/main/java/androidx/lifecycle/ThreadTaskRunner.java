/*
 * Defers a ThreadTask to whatever thread runs this runnable; run casts target to ThreadTask, so
 * any other target throws ClassCastException.
 */
package androidx.lifecycle;

import core.ThreadTask;

/** Kind 14: runs the wrapped ThreadTask when posted. */
public final class ThreadTaskRunner implements Runnable {
    public final int kind;
    public final Object target;

    public ThreadTaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((ThreadTask) target).execute();
    }
}
