package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.List;

/** Reads back a serialized list; only lists, strings, numbers and booleans may be in the stream. */
public final class ListObjectInputStream extends ObjectInputStream {
    public ListObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass description) throws IOException, ClassNotFoundException {
        Class<?> type = super.resolveClass(description);
        if (List.class.isAssignableFrom(type) || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class) {
            return type;
        }
        throw new InvalidClassException(type.getName(), "not allowed in a stored list");
    }
}
