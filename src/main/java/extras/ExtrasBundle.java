package extras;

/** Extra values handed to a view-model factory along with the class; SavedStateHandlesFactory needs none. */
public class ExtrasBundle {
}
