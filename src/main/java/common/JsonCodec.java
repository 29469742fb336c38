/*
 * Shared encoder: encode turns the serializer's JSON tree into text with String.valueOf, so a null
 * tree becomes the text null.
 */
package common;

import config.ValuesSerializer;

/** Writes values as JSON text through their serializer. */
public final class JsonCodec {
    public static final JsonCodec shared = new JsonCodec();

    private JsonCodec() {
    }

    public String encode(ValuesSerializer serializer, Object value) {
        return String.valueOf(serializer.toJson(value));
    }
}
