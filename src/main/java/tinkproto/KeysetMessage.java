/*
 * Mutable keyset value. Keys are appended only through the static addKey and the primary id is set
 * only through setPrimaryKeyId; the instance getters just read. newBuilder hands t_2 an empty
 * message together with a function that copies a message.
 */
package tinkproto;

import com.google.crypto.tink.shaded.protobuf.t_2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A keyset message: its keys in order and the id of the primary key. */
public final class KeysetMessage {
    private final List<KeysetKey> keys = new ArrayList<>();
    /**
     * Stays 0 until setPrimaryKeyId is called.
     */
    private int primaryKeyId;

    public static t_2 newBuilder() {
        return new t_2(new KeysetMessage(), message -> {
            KeysetMessage source = (KeysetMessage) message;
            KeysetMessage copy = new KeysetMessage();
            // Copies into a new list, so adding a key to the copy leaves the source's list
            // unchanged, but both share the same KeysetKey objects.
            copy.keys.addAll(source.keys);
            copy.primaryKeyId = source.primaryKeyId;
            return copy;
        });
    }

    public int keyCount() {
        return keys.size();
    }

    public List<KeysetKey> keyList() {
        // A read-only view of the live list, so keys added later through addKey still show through
        // it.
        return Collections.unmodifiableList(keys);
    }

    public KeysetKey key(int index) {
        return keys.get(index);
    }

    public int primaryKeyId() {
        return primaryKeyId;
    }

    public static void addKey(KeysetMessage keyset, KeysetKey key) {
        keyset.keys.add(key);
    }

    public static void setPrimaryKeyId(KeysetMessage keyset, int keyId) {
        keyset.primaryKeyId = keyId;
    }
}
