/*
 * A Runnable that reports a failed font request's status when it is run.
 */
package fonts;

import billing.TypefaceReceiver;
import channel.TypefaceTarget;

/** Tells the target's receiver that its font request failed with the status. */
public final class FontFailureTask implements Runnable {
    private final TypefaceTarget target;
    private final int status;

    public FontFailureTask(TypefaceTarget target, int status) {
        this.target = target;
        this.status = status;
    }

    /**
     * The receiver is cast to TypefaceReceiver, so a receiver of any other type makes run throw
     * ClassCastException.
     */
    @Override
    public void run() {
        ((TypefaceReceiver) target.receiver).onTypefaceFailed(status);
    }
}
