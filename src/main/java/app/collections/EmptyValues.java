package app.collections;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/** The shared empty, read-only map of values. */
public final class EmptyValues extends AbstractMap {
    public static final EmptyValues INSTANCE = new EmptyValues();

    private EmptyValues() {
    }

    @Override
    public Set entrySet() {
        return Collections.emptySet();
    }
}
