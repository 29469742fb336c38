/*
 * Serves an in-memory byte array as a MediaDataSource, where getSize is the array length and each
 * read copies straight out of the array.
 */
package app.imaging;

import android.media.MediaDataSource;

public final class ByteArrayMediaDataSource extends MediaDataSource {
    public final byte[] data;

    public ByteArrayMediaDataSource(byte[] data) {
        this.data = data;
    }

    @Override
    public final void close() {
    }

    @Override
    public final long getSize() {
        return (long) this.data.length;
    }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int size) {
        byte[] data = this.data;
        if (position >= (long) data.length) {
            return -1;
        } else {
            // Reads past the end are clipped: with 10 bytes, position 8 and size 5, two bytes are
            // copied and 2 is returned.
            if (position + (long) size > (long) data.length) {
                size = (int) ((long) data.length - position);
            }

            System.arraycopy(data, (int) position, buffer, offset, size);
            return size;
        }
    }
}
