package fontcallbacks;

/** Marks a handle that takes font request results (its onFontResult). */
public interface FontResultListener {
}
