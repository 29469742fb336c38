/*
 * Kotlin function object used to turn each signed field pair into its name, for example when names
 * are joined; INSTANCE is the only instance.
 */
package verification;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/** Maps a (name, value) pair of signed fields to its name. */
public final class HeaderNameTransform implements Function1<Object, CharSequence> {
    public static final HeaderNameTransform INSTANCE = new HeaderNameTransform();

    private HeaderNameTransform() {
    }

    @Override
    public CharSequence invoke(Object field) {
        // Throws ClassCastException if the argument is not a kotlin Pair or its first element is
        // not a String.
        return (String) ((Pair<?, ?>) field).getFirst();
    }
}
