/*
 * Used by SavedStateHandleSupport when an owner's store has no SavedStateHandlesViewModel yet.
 */
package androidx.lifecycle;

import extras.ExtrasBundle;

public final class SavedStateHandlesFactory implements ViewModelFactory {
    @Override
    public final ViewModel create(Class modelClass, ExtrasBundle extras) {
        // Ignores the class and extras; every call returns a new SavedStateHandlesViewModel.
        return new SavedStateHandlesViewModel();
    }
}
