/*
 * Presents a keyset handle's entries as an unmodifiable list. AbstractList supplies iteration and
 * rejects changes, while size and get read the handle afresh on every call, with nothing cached.
 */
package text;

import app.keyset.KeysetHandle;
import java.util.AbstractList;
import java.util.List;
import tinkcore.KeysetEntry;

/** Read-only view of a keyset handle's entries; each read goes through the handle's getEntryAt checks. */
public final class GroupList extends AbstractList<KeysetEntry> {
    private final KeysetHandle handle;

    public GroupList(KeysetHandle handle) {
        this.handle = handle;
    }

    @Override
    public KeysetEntry get(int index) {
        return handle.getEntryAt(index);
    }

    @Override
    public int size() {
        return ((List<?>) handle.first).size();
    }
}
