/*
 * Returns the one SavedStateHandlesViewModel kept in an owner's store under its class name,
 * building it with SavedStateHandlesFactory and storing it when none is there.
 */
package androidx.lifecycle;

import java.util.Map;

import extras.ExtrasBundle;

/** Saved-state support: finds an owner's SavedStateHandlesViewModel, creating it through SavedStateHandlesFactory on first use. */
public final class SavedStateHandleSupport {
    private SavedStateHandleSupport() {
    }

    public static SavedStateHandlesViewModel handlesViewModel(ViewModelStoreOwner owner) {
        Map<String, ViewModel> store = owner.getViewModelStore();
        String key = SavedStateHandlesViewModel.class.getName();
        ViewModel model = store.get(key);
        // A missing entry (null) or a model of another type under that key both lead to a new
        // model replacing it.
        if (!(model instanceof SavedStateHandlesViewModel)) {
            model = new SavedStateHandlesFactory().create(SavedStateHandlesViewModel.class, new ExtrasBundle());
            store.put(key, model);
        }
        return (SavedStateHandlesViewModel) model;
    }
}
