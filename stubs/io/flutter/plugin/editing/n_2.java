// Stand-in for the Flutter engine's text input plugin: the input target's type and the flag raised when a virtual display view under it is resized.
package io.flutter.plugin.editing;

public class n_2 {
    public final Target e = new Target();
    public boolean p;

    /** Type a: 3 is a virtual display platform view. */
    public static final class Target {
        public int a;
    }
}
