package app.frames;

import kotlin.coroutines.Continuation;

/** The suspended caller of a store update; it is resumed with the update's outcome. */
public interface SuspendFrame extends Continuation<Object> {
}
