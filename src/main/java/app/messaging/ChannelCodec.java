/*
 * Serializes values to a tagged binary form and back. write emits one tag byte (0 null, 1 true, 2
 * false, 3 int, 4 long, 5 double, 6 UTF-8 string, 7 raw bytes, 8 list, 9 map) followed by the
 * payload, with lengths and counts as 4-byte ints. read mirrors this recursively from a
 * ByteBuffer's position. encode may put an envelope byte in front of the value, so plain messages
 * and envelopes share one writer. DataOutputStream and a wrapped ByteBuffer both default to
 * big-endian, so the two sides agree.
 */
package app.messaging;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.ChannelCall;

/**
 * Binary codec for channel values (null, booleans, ints, longs, doubles, strings, byte arrays,
 * lists and maps), method calls and result envelopes. Each value is a type byte and its data.
 */
public final class ChannelCodec {
    /**
     * The codec holds no state, so one shared instance serves every channel.
     */
    public static final ChannelCodec INSTANCE = new ChannelCodec();

    /** A null message is sent as no buffer at all. */
    public ByteBuffer encodeMessage(Object value) {
        // encode(-1) writes no envelope byte: for example, Integer 7 becomes the five bytes 03 00
        // 00 00 07.
        return value == null ? null : encode(-1, value);
    }

    /** Reads one value from the buffer's position. */
    public Object decodeMessage(ByteBuffer message) {
        // Moves the buffer's position past the value; any trailing bytes stay unread.
        return message == null ? null : read(message);
    }

    /** A call arrives as the list [method name, arguments]. */
    public ChannelCall decodeMethodCall(ByteBuffer message) {
        Object decoded = decodeMessage(message);
        // A null message decodes to null and fails this check, like any value that is not a
        // two-element list headed by a String.
        if (decoded instanceof List && ((List) decoded).size() == 2 && ((List) decoded).get(0) instanceof String) {
            return new ChannelCall((String) ((List) decoded).get(0), ((List) decoded).get(1));
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    /** Envelope 0 followed by the result. */
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(0, result);
    }

    /** Envelope 1 followed by the list [code, message, details]. */
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        // Arrays.asList accepts nulls, so a null message or details is encoded as tag 0 inside the
        // list.
        return encode(1, Arrays.asList(code, message, details));
    }

    private static ByteBuffer encode(int envelope, Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            if (envelope >= 0) {
                out.writeByte(envelope);
            }
            write(out, value);
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream do not throw IOException, so the exception is
            // rethrown unchecked instead of being declared.
            throw new UncheckedIOException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer) {
            // Only boxed Integer, Long and Double are accepted; Short, Byte, Float and other
            // Number types reach the exception below.
            out.writeByte(3);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(4);
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.writeByte(5);
            out.writeDouble((Double) value);
        } else if (value instanceof String || value instanceof byte[]) {
            // The length is the UTF-8 byte count, not the char count: "é" is written as tag 6,
            // length 2, then two bytes.
            byte[] data = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
            out.writeByte(value instanceof String ? 6 : 7);
            out.writeInt(data.length);
            out.write(data);
        } else if (value instanceof List) {
            out.writeByte(8);
            out.writeInt(((List) value).size());
            for (Object item : (List) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.writeByte(9);
            out.writeInt(((Map) value).size());
            for (Object entry : ((Map) value).entrySet()) {
                write(out, ((Map.Entry) entry).getKey());
                write(out, ((Map.Entry) entry).getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private static Object read(ByteBuffer in) {
        // get returns a signed byte; an exhausted buffer throws BufferUnderflowException instead
        // of returning a tag.
        int type = in.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return in.getInt();
            case 4:
                return in.getLong();
            case 5:
                return in.getDouble();
            case 6:
            case 7: {
                // A negative length throws NegativeArraySizeException, and a length beyond the
                // remaining bytes makes get throw BufferUnderflowException.
                byte[] data = new byte[in.getInt()];
                in.get(data);
                return type == 6 ? new String(data, StandardCharsets.UTF_8) : data;
            }
            case 8: {
                int size = in.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            }
            case 9: {
                int size = in.getInt();
                // A repeated key keeps the last value read, so the map can hold fewer entries than
                // size.
                HashMap<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so each key is read before its
                    // value.
                    map.put(read(in), read(in));
                }
                return map;
            }
            default:
                // Tag bytes above 127 arrive here as negative numbers.
                throw new IllegalArgumentException("Message corrupted: unknown type " + type);
        }
    }
}
