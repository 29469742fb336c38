// Stand-in for the billing library's immutable list: e is the empty one.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class z_2 {
    public static final List e = Collections.emptyList();

    private z_2() {
    }
}
