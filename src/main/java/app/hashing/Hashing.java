/*
 * A static holder of the single HashingCompanion instance, created once.
 */
package app.hashing;

/** Entry point of the hashing helpers. */
public final class Hashing {
    public static final HashingCompanion Companion = new HashingCompanion();

    private Hashing() {
    }
}
