// Stand-in for the billing library's internal logger: h writes a warning.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class x_2 {
    private x_2() {
    }

    public static void h(String tag, String message) {
        Log.w(tag, message);
    }
}
