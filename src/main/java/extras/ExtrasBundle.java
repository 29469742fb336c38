package extras;

/** Extra values handed to a view-model factory along with the class; m0_2 needs none. */
public class ExtrasBundle {
}
