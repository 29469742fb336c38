/*
 * A lazy message producer: invoke returns the same fixed text whatever intent or kind was given,
 * and the text is built only when it is called.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import z3.LogIntent;

/** Builds a log message on demand; kind 13 is the "nothing to synchronize" message. */
public final class LogMessage implements Function0<Object> {
    public final LogIntent intent;
    public final int kind;

    public LogMessage(LogIntent intent, int kind) {
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return "No subscriber attributes to synchronize.";
    }
}
