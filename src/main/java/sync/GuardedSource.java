package sync;

/** A source whose reads are guarded by the lock its handle holds. */
public interface GuardedSource {
}
