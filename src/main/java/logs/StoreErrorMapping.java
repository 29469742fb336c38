/*
 * Fills a lookup table indexed by ordinal once, at class load. The enum has exactly two constants
 * and both are mapped, so no entry keeps Java's default of 0.
 */
package logs;

/** Switch map from a StoreErrorType's ordinal to the callers' log case (2, 6, 12 and 14 are errors). */
public final class StoreErrorMapping {
    public static final int[] $SwitchMap$logs$StoreErrorType = new int[StoreErrorType.values().length];

    static {
        $SwitchMap$logs$StoreErrorType[StoreErrorType.GOOGLE_ERROR.ordinal()] = 2;
        $SwitchMap$logs$StoreErrorType[StoreErrorType.AMAZON_ERROR.ordinal()] = 12;
    }

    private StoreErrorMapping() {
    }
}
