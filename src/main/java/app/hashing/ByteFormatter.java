/*
 * Byte formatting, where the 0xff mask makes byte -1 print "ff" rather than a sign-extended value.
 */
package app.hashing;

/** Turns one byte into text; HEX gives two lowercase hex digits. */
public interface ByteFormatter {
    ByteFormatter HEX = value -> String.format("%02x", value & 0xff);

    CharSequence format(byte value);
}
