package u6;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class h_2 {
    private h_2() {
    }

    /** A list of the given elements, in order. */
    public static List T(Object[] elements) {
        return new ArrayList(Arrays.asList(elements));
    }
}
