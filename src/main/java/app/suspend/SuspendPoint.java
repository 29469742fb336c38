package app.suspend;

import kotlin.coroutines.Continuation;

/** The suspended caller of a stream collection; it is resumed with the collection's outcome. */
public interface SuspendPoint extends Continuation<Object> {
}
