/*
 * An immutable install referrer string plus two timestamps counted in seconds, not milliseconds.
 * The referrer bridge copies each field into a map under its own name.
 */
package hooks;

/** The install referrer details of the app's install. */
public final class DetailsPayload {
    public final String installReferrer;
    public final long referrerClickTimestampSeconds;
    public final long installBeginTimestampSeconds;

    public DetailsPayload(String installReferrer, long referrerClickTimestampSeconds, long installBeginTimestampSeconds) {
        this.installReferrer = installReferrer;
        this.referrerClickTimestampSeconds = referrerClickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }
}
