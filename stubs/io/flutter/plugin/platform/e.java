// Stand-in for the Flutter engine's platform plugin: holds the activity and applies the system UI flags and style it is handed.
package io.flutter.plugin.platform;

import android.app.Activity;

import app.purchases2.SystemUiStyle;

public class e {
    public final Activity a;
    public SystemUiStyle d;
    public int e;
    public boolean f;

    public e(Activity activity) {
        a = activity;
    }

    /** Keeps the style as the current one. */
    public void a(SystemUiStyle style) {
        d = style;
    }

    /** Applies the current system UI flags to the window. */
    public void b() {
        a.getWindow().getDecorView().setSystemUiVisibility(e);
    }
}
