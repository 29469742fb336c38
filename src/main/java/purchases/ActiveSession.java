package purchases;

/** A session whose pending entries clearPending drops. */
public final class ActiveSession {
}
