/*
 * Host-side queries: string lookup by key and locale, cursor activation by kind name, and a map of
 * the keys currently pressed.
 */
package app.purchases2;

import java.util.Map;

/** What the host hands the platform channels: string resources, system cursors and pressed keys. */
public interface PlatformDelegate {
    String getStringResource(String key, String locale);

    void activateSystemCursor(String kind);

    Map<Long, Long> getKeyboardState();
}
