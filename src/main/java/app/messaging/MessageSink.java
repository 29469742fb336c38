package app.messaging;

import app.core.ContentUpdate;
import app.core.PreferenceStore;

/** Takes in changes to hand on: content updates (a) and the changes of a preference store (h). */
public interface MessageSink {
    void a(ContentUpdate update);

    void h(PreferenceStore preferenceStore);
}
