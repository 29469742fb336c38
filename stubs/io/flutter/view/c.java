// Stand-in for the Flutter engine's accessibility message handler, which acts on its bridge.
package io.flutter.view;

public class c {
    public final Object a;

    public c(i_2 bridge) {
        a = bridge;
    }
}
