/*
 * A receiver with two entry points: single ContentUpdate values through onUpdate, and whole
 * PreferenceStore instances to watch through observe.
 */
package app.messaging;

import app.core.ContentUpdate;
import app.core.PreferenceStore;

/** Takes in changes to hand on: content updates (onUpdate) and the changes of a preference store (observe). */
public interface MessageSink {
    void onUpdate(ContentUpdate update);

    void observe(PreferenceStore preferenceStore);
}
