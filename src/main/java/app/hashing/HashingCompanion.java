/*
 * Its package-private constructor leaves creation to the hashing package.
 */
package app.hashing;

/** The hashing helpers' shared instance. */
public final class HashingCompanion {
    HashingCompanion() {
    }
}
