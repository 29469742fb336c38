/*
 * A Java deserialization stream that looks up each class first in the loader that loaded this
 * stream class, and only then in ObjectInputStream's default lookup.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/** Reads back a serialized list, resolving its classes through this library's class loader. */
public final class ListObjectInputStream extends ObjectInputStream {
    public ListObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass description) throws IOException, ClassNotFoundException {
        try {
            // Passing false resolves the class without running its static initializers at this
            // point.
            return Class.forName(description.getName(), false, ListObjectInputStream.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // If the class is missing here as well, the superclass throws ClassNotFoundException.
            return super.resolveClass(description);
        }
    }
}
