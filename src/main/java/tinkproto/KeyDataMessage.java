/*
 * Holds a key data message's fields and offers a builder: newBuilder passes t_2 an empty message
 * and a function that copies one message's fields into a new one.
 */
package tinkproto;

import com.google.crypto.tink.shaded.protobuf.t_2;

/** Key data message: type url, serialized key value and material kind; unset fields read as defaults. */
public final class KeyDataMessage {
    private String typeUrl = "";
    private byte[] value = new byte[0];
    private KeyMaterialKind keyMaterialType = KeyMaterialKind.UNKNOWN_KEYMATERIAL;

    public static t_2 newBuilder() {
        return new t_2(new KeyDataMessage(), message -> {
            KeyDataMessage source = (KeyDataMessage) message;
            KeyDataMessage copy = new KeyDataMessage();
            copy.typeUrl = source.typeUrl;
            copy.value = source.value;
            // The copy shares the array with its source, but setValue clones on write and value()
            // clones on read, so the sharing cannot be seen through these methods.
            copy.keyMaterialType = source.keyMaterialType;
            return copy;
        });
    }

    public String typeUrl() {
        return typeUrl;
    }

    public byte[] value() {
        return value.clone();
    }

    public KeyMaterialKind keyMaterialType() {
        return keyMaterialType;
    }

    /**
     * Setters are static and change the given message in place.
     */
    public static void setTypeUrl(KeyDataMessage message, String typeUrl) {
        message.typeUrl = typeUrl;
    }

    public static void setValue(KeyDataMessage message, byte[] value) {
        // A null array throws NullPointerException from clone.
        message.value = value.clone();
    }

    public static void setKeyMaterialType(KeyDataMessage message, KeyMaterialKind kind) {
        message.keyMaterialType = kind;
    }
}
