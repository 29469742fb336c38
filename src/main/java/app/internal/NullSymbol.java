/*
 * The private constructor keeps NULL the only instance, so an identity check against it finds a
 * stored null.
 */
package app.internal;

/** Stands for null where a holder cannot store null itself. */
public final class NullSymbol {
    public static final NullSymbol NULL = new NullSymbol();

    private NullSymbol() {
    }

    @Override
    public String toString() {
        return "NULL";
    }
}
