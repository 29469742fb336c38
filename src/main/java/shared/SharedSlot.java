package shared;

/** A value shared by all handles. */
public final class SharedSlot {
}
