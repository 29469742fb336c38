/*
 * Holds one keyset key's fields, which start as no key data, UNKNOWN_STATUS, key id 0 and
 * UNKNOWN_PREFIX. newBuilder gives t_2 an empty key and a function that copies its fields.
 */
package tinkproto;

import com.google.crypto.tink.shaded.protobuf.t_2;

/** One key of a keyset message: its data, status, id and output prefix type. */
public final class KeysetKey {
    private KeyDataMessage keyData;
    private KeyStatus status = KeyStatus.UNKNOWN_STATUS;
    private int keyId;
    private OutputPrefix outputPrefixType = OutputPrefix.UNKNOWN_PREFIX;

    public static t_2 newBuilder() {
        return new t_2(new KeysetKey(), message -> {
            KeysetKey source = (KeysetKey) message;
            KeysetKey copy = new KeysetKey();
            // The copy shares the same key data object as its source.
            copy.keyData = source.keyData;
            copy.status = source.status;
            copy.keyId = source.keyId;
            copy.outputPrefixType = source.outputPrefixType;
            return copy;
        });
    }

    /**
     * Tells unset key data apart from set key data, which keyData() cannot do because it never
     * returns null.
     */
    public boolean hasKeyData() {
        return keyData != null;
    }

    public KeyDataMessage keyData() {
        // Unset key data yields a fresh default message on each call, so edits to it are not kept.
        return keyData == null ? new KeyDataMessage() : keyData;
    }

    public KeyStatus status() {
        return status;
    }

    public int keyId() {
        return keyId;
    }

    public OutputPrefix outputPrefixType() {
        return outputPrefixType;
    }

    /**
     * Passing null makes the key data unset again.
     */
    public static void setKeyData(KeysetKey key, KeyDataMessage keyData) {
        key.keyData = keyData;
    }

    public static void setStatus(KeysetKey key, KeyStatus status) {
        key.status = status;
    }

    public static void setKeyId(KeysetKey key, int keyId) {
        key.keyId = keyId;
    }

    public static void setOutputPrefixType(KeysetKey key, OutputPrefix prefix) {
        key.outputPrefixType = prefix;
    }
}
