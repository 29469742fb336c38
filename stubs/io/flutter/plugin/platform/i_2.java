// Stand-in for the Flutter engine's second platform views controller: its platform views and the ids waiting for removal.
package io.flutter.plugin.platform;

import android.util.SparseArray;

public class i_2 {
    public final SparseArray<Object> g = new SparseArray<>();
    public final SparseArray<Object> m = new SparseArray<>();
}
