/*
 * Checks ByteArrayMediaDataSource reads within the array, reads cut short at its end, and reads
 * starting at its end.
 */
package app.imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteArrayMediaDataSourceTest {
    @Test
    public void readsInsideUpToEndAndPastEnd() {
        ByteArrayMediaDataSource source = new ByteArrayMediaDataSource(new byte[] {1, 2, 3, 4, 5});
        assertEquals(5, source.getSize());
        byte[] buffer = new byte[4];
        // Two bytes from position 1 go to buffer indices 1 and 2; indices 0 and 3 stay zero.
        assertEquals(2, source.readAt(1, buffer, 1, 2));
        assertArrayEquals(new byte[] {0, 2, 3, 0}, buffer);
        // Asking for 4 from position 3 finds only bytes 4 and 5, so it returns 2 and indices 2 and
        // 3 keep their earlier values.
        assertEquals(2, source.readAt(3, buffer, 0, 4));
        assertArrayEquals(new byte[] {4, 5, 3, 0}, buffer);
        // Position 5 equals the size, so -1 signals the end.
        assertEquals(-1, source.readAt(5, buffer, 0, 1));
    }
}
