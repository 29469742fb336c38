/*
 * Carries a map of changed values, which is held and not copied.
 */
package app.core;

import java.util.Map;

/** Changed values, by key, to be handed on. */
public final class ContentUpdate {
    public final Map changes;

    public ContentUpdate(Map changes) {
        this.changes = changes;
    }
}
