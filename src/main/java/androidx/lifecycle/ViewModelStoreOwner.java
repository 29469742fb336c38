/*
 * SavedStateHandleSupport reads and writes this map directly, keyed by view model class name.
 */
package androidx.lifecycle;

import java.util.Map;

/** Something that keeps view models by key, such as an activity handed in by the app. */
public interface ViewModelStoreOwner {
    Map<String, ViewModel> getViewModelStore();
}
