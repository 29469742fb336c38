/*
 * An input stream that reads the given array from its first byte to its last.
 */
package binary;

import java.io.ByteArrayInputStream;

/** A readable source over a byte array. */
public final class ByteSource extends ByteArrayInputStream {
    public ByteSource(byte[] bytes) {
        super(bytes);
    }
}
