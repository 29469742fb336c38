package androidx.lifecycle;

/** A view model: state kept for an owner across its re-creations. */
public abstract class ViewModel {
}
