/*
 * Plain holder of three long components; the constructor checks neither signs nor ranges.
 */
package versions;

/** A major.minor.patch version. */
public final class VersionNumber {
    public final long major;
    public final long minor;
    public final long patch;

    public VersionNumber(long major, long minor, long patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
}
