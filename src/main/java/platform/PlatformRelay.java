/*
 * Serves cursor requests by looking up the named kind in a static table, filled once, and applying
 * that pointer icon to the view reached through the receiver. The two other delegate methods
 * always throw, so the relay answers only cursor calls.
 */
package platform;

import android.view.PointerIcon;

import java.util.HashMap;
import java.util.Map;

import app.keyset.KeysetHandle;
import app.purchases2.PlatformDelegate;
import channel.TypefaceTarget;
import observers.StateObserver;

/**
 * Relays platform calls to its receiver. As a typeface target it hands loaded fonts to the receiver; kind 16 is
 * the mouse cursor channel's delegate, whose receiver is the cursor handle (kind 1) holding the view.
 */
public final class PlatformRelay extends TypefaceTarget implements PlatformDelegate {
    /**
     * Keyed by the cursor names the caller sends. Several names share one icon: "move" and
     * "allScroll" both give TYPE_ALL_SCROLL.
     */
    private static final Map<String, Integer> CURSORS = new HashMap<>();

    static {
        CURSORS.put("alias", PointerIcon.TYPE_ALIAS);
        CURSORS.put("allScroll", PointerIcon.TYPE_ALL_SCROLL);
        CURSORS.put("basic", PointerIcon.TYPE_ARROW);
        CURSORS.put("cell", PointerIcon.TYPE_CELL);
        CURSORS.put("click", PointerIcon.TYPE_HAND);
        CURSORS.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU);
        CURSORS.put("copy", PointerIcon.TYPE_COPY);
        CURSORS.put("forbidden", PointerIcon.TYPE_NO_DROP);
        CURSORS.put("grab", PointerIcon.TYPE_GRAB);
        CURSORS.put("grabbing", PointerIcon.TYPE_GRABBING);
        CURSORS.put("help", PointerIcon.TYPE_HELP);
        CURSORS.put("move", PointerIcon.TYPE_ALL_SCROLL);
        // TYPE_NULL is the platform's icon with no image, so the pointer disappears.
        CURSORS.put("none", PointerIcon.TYPE_NULL);
        CURSORS.put("precise", PointerIcon.TYPE_CROSSHAIR);
        CURSORS.put("text", PointerIcon.TYPE_TEXT);
        CURSORS.put("wait", PointerIcon.TYPE_WAIT);
        CURSORS.put("zoomIn", PointerIcon.TYPE_ZOOM_IN);
        CURSORS.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT);
    }

    /**
     * Tells the relay's roles apart. The value 16 marks the cursor channel delegate.
     */
    public final int kind;

    public PlatformRelay(int kind, Object receiver) {
        super(receiver);
        this.kind = kind;
    }

    /** Sets the view's pointer to the system cursor of that kind; unknown kinds get the arrow. */
    @Override
    public void activateSystemCursor(String kind) {
        // The receiver must be a KeysetHandle whose first element is the view. Anything else
        // throws ClassCastException.
        StateObserver view = (StateObserver) ((KeysetHandle) receiver).first;
        Integer type = CURSORS.get(kind);
        // A name the table lacks gives null, which is replaced by TYPE_ARROW, so "foo" shows the
        // same pointer as "basic".
        view.setPointerIcon(view.getSystemPointerIcon(type == null ? PointerIcon.TYPE_ARROW : type));
    }

    @Override
    public String getStringResource(String key, String locale) {
        // Every call throws, and so does getKeyboardState below, so callers must route only cursor
        // requests here.
        throw new UnsupportedOperationException("The cursor relay serves no string resources");
    }

    @Override
    public Map<Long, Long> getKeyboardState() {
        throw new UnsupportedOperationException("The cursor relay has no keyboard state");
    }
}
