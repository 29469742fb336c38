/*
 * Bundles a key's serialized fields, built only through create. objectIdentifier is set to the
 * same string as typeUrl, and that is how parseKey finds the parser registered under the type url.
 */
package registry;

import tinkproto.KeyMaterialKind;
import tinkproto.OutputPrefix;

/** A key in serialized form: type url, value, material kind, prefix type and the id it must be stored under. */
public final class SerializedKey {
    public final String typeUrl;
    /**
     * The array is stored as passed, without a copy.
     */
    public final byte[] value;
    public final KeyMaterialKind materialType;
    public final OutputPrefix prefixType;
    public final Integer idRequirement;
    /** Parsers are registered under the type url. */
    public final Object objectIdentifier;

    private SerializedKey(String typeUrl, byte[] value, KeyMaterialKind materialType, OutputPrefix prefixType, Integer idRequirement) {
        this.typeUrl = typeUrl;
        this.value = value;
        this.materialType = materialType;
        this.prefixType = prefixType;
        this.idRequirement = idRequirement;
        this.objectIdentifier = typeUrl;
    }

    /**
     * Static factory that passes its arguments to the private constructor in order.
     */
    public static SerializedKey create(String typeUrl, byte[] value, KeyMaterialKind materialType, OutputPrefix prefixType, Integer idRequirement) {
        return new SerializedKey(typeUrl, value, materialType, prefixType, idRequirement);
    }
}
