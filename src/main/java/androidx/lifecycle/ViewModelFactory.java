package androidx.lifecycle;

import extras.ExtrasBundle;

/** Creates a view model of the given class. */
public interface ViewModelFactory {
    ViewModel b(Class modelClass, ExtrasBundle extras);
}
