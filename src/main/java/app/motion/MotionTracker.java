/*
 * A static holder: loading the class creates one MotionEventCache, and the private constructor
 * prevents instances of the holder.
 */
package app.motion;

import app.common.MotionEventCache;

/** Holds the one motion event cache shared by the platform views. */
public final class MotionTracker {
    public static final MotionEventCache INSTANCE = new MotionEventCache();

    private MotionTracker() {
    }
}
