/*
 * Each constant keeps its exact algorithm name string, which algorithmName returns.
 */
package app.hashing;

/** Digest algorithms by their MessageDigest names. */
public enum HashAlgorithm {
    SHA256("SHA-256");

    private final String name;

    HashAlgorithm(String name) {
        this.name = name;
    }

    public String algorithmName() {
        return name;
    }
}
