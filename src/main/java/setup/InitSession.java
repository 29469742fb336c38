/*
 * Holds one session's context and options. start replaces the options and marks the session
 * started before it posts the callback.
 */
package setup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import common.SelectorCallback;

/** A plugin session for a context: start applies the options and runs the callback on the main thread. */
public final class InitSession {
    public final Context context;
    public InitOptions options;
    public boolean started;

    public InitSession(Context context, InitOptions options) {
        this.context = context;
        this.options = options;
    }

    public void start(InitOptions options, SelectorCallback callback) {
        this.options = options;
        started = true;
        // Queued rather than run inline, even when start is called on the main thread.
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
