/*
 * Implemented by SavedStateHandlesFactory, which SavedStateHandleSupport calls to build missing
 * view models.
 */
package androidx.lifecycle;

import extras.ExtrasBundle;

/** Creates a view model of the given class. */
public interface ViewModelFactory {
    ViewModel create(Class modelClass, ExtrasBundle extras);
}
