// Stand-in for the Flutter engine's platform views controller: holds the factories, views and state the handlers look up.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;

import app.common.MotionEventCache;
import app.motion.MotionTracker;
import app.registry.ViewFactoryRegistry;
import billing.ViewCreationRequest;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.editing.n_2;

public class j_2 {
    public final ViewFactoryRegistry a = new ViewFactoryRegistry();
    public final Context b;
    /** The attached Flutter view; null while detached. */
    public View c_3;
    public final FlutterJNI d;
    /** The texture registry; null once detached. */
    public Object e;
    public n_2 f;
    /** Virtual display controllers by view id. */
    public final HashMap<Integer, p_2> i = new HashMap<>();
    /** Platform views by id. */
    public final SparseArray<Object> k = new SparseArray<>();
    /** Platform view parents by id. */
    public final SparseArray<g_2> n = new SparseArray<>();
    public boolean q;
    public final MotionEventCache t = MotionTracker.INSTANCE;

    public j_2(Context context, FlutterJNI engine) {
        b = context;
        d = engine;
    }

    /** A creation request must name direction 0 or 1. */
    public static void b(j_2 controller, ViewCreationRequest request) {
        if (request.direction != 0 && request.direction != 1) {
            throw new IllegalStateException("Trying to create a view with unknown direction value: " + request.direction + "(view id: " + request.viewId + ")");
        }
    }

    /** Logical to physical pixels at the display density. */
    public int f(double logicalPixels) {
        return (int) Math.round(logicalPixels * b.getResources().getDisplayMetrics().density);
    }

    /** Whether the view is shown through a virtual display. */
    public boolean g(int viewId) {
        return i.containsKey(viewId);
    }
}
