package fontcallbacks;

/** Where a font request's fonts come from. */
public interface FontSource {
}
