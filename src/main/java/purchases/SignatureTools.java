/*
 * Splits a base64 signature header into its five fixed-size fields and converts counts of duration
 * units to nanoseconds.
 */
package purchases;

import android.util.Base64;
import java.util.Arrays;
import time.DurationUnitKind;
import verification.SignatureParts;
import verification.SignatureSizeException;

/**
 * Reads response signature headers: base64 of the intermediate public key (32 bytes), its expiration
 * (4 bytes, days since the epoch, little-endian), the root key's signature of expiration + key (64), the
 * salt (16) and the intermediate key's signature of the payload (64).
 */
public final class SignatureTools {
    private static final int[] SIZES = {32, 4, 64, 16, 64};
    /**
     * The sum of SIZES: 32 + 4 + 64 + 16 + 64 = 180. Any other decoded length is rejected before
     * slicing.
     */
    private static final int TOTAL = 180;

    public static SignatureParts parseSignature(String signature) throws SignatureSizeException {
        // Base64.decode throws IllegalArgumentException on malformed input, before the length
        // check is reached.
        byte[] bytes = Base64.decode(signature, Base64.DEFAULT);
        if (bytes.length != TOTAL) {
            throw new SignatureSizeException("Expected " + TOTAL + " bytes but got " + bytes.length);
        }
        byte[][] parts = new byte[SIZES.length][];
        int offset = 0;
        for (int i = 0; i < SIZES.length; i++) {
            // Each field is copied from the running offset. The salt, for example, spans bytes 100
            // to 115, after 32 + 4 + 64 bytes.
            parts[i] = Arrays.copyOfRange(bytes, offset, offset + SIZES[i]);
            offset += SIZES[i];
        }
        return new SignatureParts(parts[0], parts[1], parts[2], parts[3], parts[4]);
    }

    /** A duration of count units, in nanoseconds. */
    public static long toDuration(int count, DurationUnitKind unit) {
        // Delegates the conversion to the unit's toNanos.
        return unit.toNanos(count);
    }
}
