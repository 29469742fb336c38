package androidx.lifecycle;

import extras.ExtrasBundle;

/** Creates a view model of the given class. */
public interface w0_2 {
    t0 b(Class modelClass, ExtrasBundle extras);
}
