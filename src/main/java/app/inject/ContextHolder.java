/*
 * Carries one Android Context in a final field, set once at construction.
 */
package app.inject;

import android.content.Context;

/** Holds the application context for the factories that need it. */
public final class ContextHolder {
    public final Context value;

    public ContextHolder(Context value) {
        this.value = value;
    }
}
