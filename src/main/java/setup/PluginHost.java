/*
 * createSession reads the host's context at call time, so a session made while detached gets a
 * null context.
 */
package setup;

import android.content.Context;

/** The plugin as attached to its host: the host's Android context (null while detached). */
public final class PluginHost {
    public Context context;

    public PluginHost(Context context) {
        this.context = context;
    }

    public static InitSession createSession(PluginHost host, InitOptions options) {
        return new InitSession(host.context, options);
    }
}
